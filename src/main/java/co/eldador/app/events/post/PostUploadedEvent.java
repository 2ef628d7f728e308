package co.eldador.app.events.post;

import co.eldador.app.dao.QueueUploadPost;

/**
 * A PostUploadedEvent is sent when a queued post has been uploaded.
 */
public class PostUploadedEvent {

    private QueueUploadPost mQueuedPost;

    /**
     * The queued post holds both the local and the server post id.
     */
    public PostUploadedEvent(QueueUploadPost queuedPost) {
        mQueuedPost = queuedPost;
    }

    public QueueUploadPost getQueuedPost() {
        return mQueuedPost;
    }
}
