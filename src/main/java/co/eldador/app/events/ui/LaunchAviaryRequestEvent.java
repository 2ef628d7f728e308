package co.eldador.app.events.ui;

import co.eldador.app.dao.Post;

/**
 * Asks the subscriber to open the image editor for the post's image.
 */
public class LaunchAviaryRequestEvent {

    private Post mPost;

    public LaunchAviaryRequestEvent(Post post) {
        mPost = post;
    }

    public Post getPost() {
        return mPost;
    }
}
