/*
 * Carries bytes uploaded, total bytes and a local file id, plus a post id that stays null when the
 * three-argument constructor is used; getProgress turns the two byte counts into a whole
 * percentage.
 */
package co.eldador.app.events.file;

/**
 * A FileUploadProgressEvent is sent when the status of a
 * file upload has changed
 */
public class FileUploadProgressEvent {

    private long mTotalSize;
    private long mUploaded;
    private String mLocalFileId;
    private String mPostId;

    public FileUploadProgressEvent(long bytesUploaded, long totalBytes, String localFileId) {
        mUploaded = bytesUploaded;
        mTotalSize = totalBytes;
        mLocalFileId = localFileId;
    }

    public FileUploadProgressEvent(long bytesUploaded, long totalBytes, String localFileId, String postId) {
        mUploaded = bytesUploaded;
        mTotalSize = totalBytes;
        mLocalFileId = localFileId;
        mPostId = postId;
    }

    public int getProgress() {

        // The float result is truncated, so 1023 of 2048 gives 49.95 and returns 49; a total of 0
        // gives Infinity, cast to Integer.MAX_VALUE, or NaN when uploaded is also 0, cast to 0.
        return (int)((100.0f * (float)mUploaded) / (float)mTotalSize);

    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public String getLocalFileId() {
        return mLocalFileId;
    }

    public long getUploaded() {
        return mUploaded;
    }

    public String getPostId() {
        return mPostId;
    }
}
