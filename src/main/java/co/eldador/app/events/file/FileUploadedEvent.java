package co.eldador.app.events.file;

import co.eldador.app.dao.QueueUploadFile;
import co.eldador.app.fokoud.models.File;

/**
 * A FileUploadedEvent is sent when a queued file has been uploaded
 * and the server returned its file record.
 */
public class FileUploadedEvent {

    private QueueUploadFile mQueuedFile;
    private File mServerFile;

    /**
     * The queued file holds the local and server ids; the server file holds the uploaded record.
     */
    public FileUploadedEvent(QueueUploadFile queuedFile, File serverFile) {
        mQueuedFile = queuedFile;
        mServerFile = serverFile;
    }

    public QueueUploadFile getQueuedFile() {
        return mQueuedFile;
    }

    public File getServerFile() {
        return mServerFile;
    }
}
