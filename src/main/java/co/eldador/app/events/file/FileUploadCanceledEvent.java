package co.eldador.app.events.file;

/**
 * A FileUploadCanceledEvent is sent when a file upload has been
 * cancelled.
 */
public class FileUploadCanceledEvent {

    private String mFileId;

    /**
     * Carries only the file id, not the queued file itself.
     */
    public FileUploadCanceledEvent(String fileId) {
        mFileId = fileId;
    }

    public String getFileId() {
        return mFileId;
    }
}
