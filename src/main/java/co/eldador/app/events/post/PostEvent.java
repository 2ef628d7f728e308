package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * Base class of the events about one post; carries the post itself.
 * Subscribers to PostEvent receive every subclass and tell them apart with instanceof.
 */
public class PostEvent {

    private Post mPost;

    public PostEvent(Post post) {
        mPost = post;
    }

    public Post getPost() {
        return mPost;
    }
}
