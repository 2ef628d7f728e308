package co.eldador.app.events.file;

import co.eldador.app.dao.QueueUploadFile;

/**
 * A QueueFileCreatedEvent is sent when a file has been added to the
 * upload queue.
 */
public class QueueFileCreatedEvent {

    private QueueUploadFile mQueuedFile;

    public QueueFileCreatedEvent(QueueUploadFile queuedFile) {
        mQueuedFile = queuedFile;
    }

    public QueueUploadFile getQueuedFile() {
        return mQueuedFile;
    }
}
