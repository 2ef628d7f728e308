package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostUploadCancelledEvent is sent when a post upload is cancelled
 */
public class PostUploadCancelledEvent {

    private Post mPost;

    /**
     * Carries the post whose upload was cancelled, as the reference passed in.
     */
    public PostUploadCancelledEvent(Post post) {
        mPost = post;
    }

    public Post getPost() {
        return mPost;
    }
    
}
