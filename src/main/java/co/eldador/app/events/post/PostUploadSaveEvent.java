package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostUploadSaveEvent is sent if the user wants to save a post as a draft
 */
public class PostUploadSaveEvent {

    private Post mPost;

    /**
     * Carries the post to save as a draft; saving is left to listeners.
     */
    public PostUploadSaveEvent(Post post) {
        mPost = post;
    }

    public Post getPost() {
        return mPost;
    }
}
