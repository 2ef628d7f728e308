/*
 * Reports a failed upload by carrying the queued file, an exception and an error code from the
 * nested enum; the constructor takes the exception first but stores all three as passed.
 */
package co.eldador.app.events.file;

import co.eldador.app.dao.QueueUploadFile;

/**
 * A FileUploadFailedEvent is sent when a file failed to upload
 * for whatever reason.
 */
public class FileUploadFailedEvent {

    public enum ErrorCode { GENERIC, BAD_FILE, FILE_TOO_LARGE, FILE_NOT_FOUND, CANCELED, TEST }

    private Exception mException;
    private ErrorCode mErrorCode;
    /**
     * Only the queued file is final, and no value is checked for null in the constructor.
     */
    private final QueueUploadFile mQueuedFile;

    public FileUploadFailedEvent(Exception e, QueueUploadFile queuedFile, ErrorCode errorCode) {
        mQueuedFile = queuedFile;
        mException = e;
        mErrorCode = errorCode;
    }

    public QueueUploadFile getQueuedFile() {
        return mQueuedFile;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    public Exception getException() {
        return mException;
    }

}
