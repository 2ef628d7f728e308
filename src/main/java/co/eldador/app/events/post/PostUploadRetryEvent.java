package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostUploadRetryEvent is sent if the user wants to start a post upload again.
 */
public class PostUploadRetryEvent {

    private Post mPost;

    /**
     * Carries the post to upload again; starting the upload is left to listeners.
     */
    public PostUploadRetryEvent(Post post) {
        mPost = post;
    }

    public Post getPost() {
        return mPost;
    }
    
}
