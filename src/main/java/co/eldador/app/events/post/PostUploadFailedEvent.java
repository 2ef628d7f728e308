package co.eldador.app.events.post;

import co.eldador.app.dao.QueueUploadPost;

/**
 * A PostUploadFailedEvent is sent when a queued post failed to upload.
 */
public class PostUploadFailedEvent {

    private QueueUploadPost mQueuedPost;

    /**
     * The server post id of the queued post may still be null.
     */
    public PostUploadFailedEvent(QueueUploadPost queuedPost) {
        mQueuedPost = queuedPost;
    }

    public QueueUploadPost getQueuedPost() {
        return mQueuedPost;
    }
}
