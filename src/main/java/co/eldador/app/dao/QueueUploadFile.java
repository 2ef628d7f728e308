/*
 * Stores upload-queue entries for local files through the content provider and moves each entry
 * through the statuses queued, uploading, uploaded and failed. queueFileForUpload creates new rows
 * or re-queues existing ones. The mark methods change the status in memory and then call update,
 * which stamps updatedAt and writes the row. Every lookup goes through getListWithQuery, which
 * builds entities from cursor rows with QueueUploadFileDao.staticReadEntity. insert has to run
 * before update or delete, because both of those match on the id that insert copies from the URI
 * the provider returns.
 */
package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoDataManager;
import co.eldador.app.events.file.FileUploadCanceledEvent;
import co.eldador.app.events.file.QueueFileCreatedEvent;
import co.eldador.app.utilities.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One local file in the upload queue: the FILE row to upload (localFileId), the post it belongs
 * to, and once uploaded the server's file id. Rows are read in the order they were queued. The
 * upload service takes the next row with status queued, marks it uploading, and then marks it
 * uploaded or failed.
 */
public class QueueUploadFile extends EntityWithServerId implements ContentValuesConvertible {

    /**
     * Provider row id. It stays null until insert sets it from the last path segment of the
     * returned URI, and update and delete both match on it.
     */
    private String id;
    private String localFileId;
    private String serverFileId;
    private String postId;
    private String status;
    /**
     * Set to 0 when the row is created, raised by one in markFailed, and set back to 0 only when a
     * manual retry re-queues the row.
     */
    private Integer retryCount;
    private Boolean manualRetry;
    /**
     * This class only sets the flag and copies it to the row: queueFileForUpload overwrites it on
     * each call, and the converter writes it.
     */
    private Boolean testFail;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.QueueUploadFile";

    /**
     * Values written to the Status column. isQueued, isUploaded and hasFailed compare against them
     * with equals, so a null status matches none of them.
     */
    public static final String STATUS_QUEUED = "queued";
    public static final String STATUS_UPLOADING = "uploading";
    public static final String STATUS_UPLOADED = "uploaded";
    public static final String STATUS_FAILED = "failed";
    // KEEP FIELDS END

    public QueueUploadFile() {
    }

    public QueueUploadFile(String id) {
        this.id = id;
    }

    /** Full constructor */
    public QueueUploadFile(
        String id,
        String localFileId,
        String serverFileId,
        String postId,
        String status,
        Integer retryCount,
        Boolean manualRetry,
        Boolean testFail,
        java.util.Date createdAt,
        java.util.Date updatedAt) {
        this.id = id;
        this.localFileId = localFileId;
        this.serverFileId = serverFileId;
        this.postId = postId;
        this.status = status;
        this.retryCount = retryCount;
        this.manualRetry = manualRetry;
        this.testFail = testFail;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getLocalFileId() {
        return localFileId;
    }

    public void setLocalFileId(String localFileId) {
        this.localFileId = localFileId;
    }

    public String getServerFileId() {
        return serverFileId;
    }

    public void setServerFileId(String serverFileId) {
        this.serverFileId = serverFileId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Boolean getManualRetry() {
        return manualRetry;
    }

    public void setManualRetry(Boolean manualRetry) {
        this.manualRetry = manualRetry;
    }

    public Boolean getTestFail() {
        return testFail;
    }

    public void setTestFail(Boolean testFail) {
        this.testFail = testFail;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public ContentValues toContentValues() {
        // The converter keeps no state, so a new instance is made for each conversion.
        ContentValuesConverter converter = new ContentValuesConverter();
        return converter.convert(this);
    }

    /**
     * Null fields are left out rather than written as null, so an update built from these values
     * never clears a column. Dates are written as strings through DateUtils.formatDate.
     */
    public static class ContentValuesConverter implements co.eldador.app.dao.ContentValuesConverter {
        @Override
        public ContentValues convert(ContentValuesConvertible obj) {
            // The cast throws ClassCastException if any other ContentValuesConvertible is passed
            // in.
            QueueUploadFile entity = (QueueUploadFile) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(QueueUploadFileDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getLocalFileId() != null) {
                values.put(QueueUploadFileDao.Properties.LocalFileId.columnName, entity.getLocalFileId());
            }
            if (entity.getServerFileId() != null) {
                values.put(QueueUploadFileDao.Properties.ServerFileId.columnName, entity.getServerFileId());
            }
            if (entity.getPostId() != null) {
                values.put(QueueUploadFileDao.Properties.PostId.columnName, entity.getPostId());
            }
            if (entity.getStatus() != null) {
                values.put(QueueUploadFileDao.Properties.Status.columnName, entity.getStatus());
            }
            // ContentValues has typed put overloads, so Integer and Boolean values keep their
            // types instead of being turned into strings.
            if (entity.getRetryCount() != null) {
                values.put(QueueUploadFileDao.Properties.RetryCount.columnName, entity.getRetryCount());
            }
            if (entity.getManualRetry() != null) {
                values.put(QueueUploadFileDao.Properties.ManualRetry.columnName, entity.getManualRetry());
            }
            if (entity.getTestFail() != null) {
                values.put(QueueUploadFileDao.Properties.TestFail.columnName, entity.getTestFail());
            }
            if (entity.getCreatedAt() != null) {
                values.put(QueueUploadFileDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(QueueUploadFileDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path QUEUE_UPLOAD_FILE.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("QUEUE_UPLOAD_FILE");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    public boolean isQueued() {
        return STATUS_QUEUED.equals(status);
    }

    public boolean isUploaded() {
        return STATUS_UPLOADED.equals(status);
    }

    public boolean hasFailed() {
        return STATUS_FAILED.equals(status);
    }

    public void insert(ContentResolver contentResolver) {
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        // The URI the provider returns ends with the new row's id. That id becomes this entity's
        // id, so later update and delete calls can find the row.
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        // updatedAt is set before the values are built, so every update writes the current UTC
        // time along with the change.
        setUpdatedAt(DateUtils.getDateInUTC(new java.util.Date()));
        // The id is bound to the ID = ? placeholder. Fields that are null are left out of the
        // values, so only the columns that are set get overwritten.
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }

    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // Deletes only this entity's row, matched by its id, through the inherited
        // deleteWithQuery.
        queryBuilder.eq(QueueUploadFileDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    public void markUploading(ContentResolver contentResolver) {
        // The status is set in memory first, so the update writes uploading together with a new
        // updatedAt.
        setStatus(STATUS_UPLOADING);
        update(contentResolver);
    }

    /**
     * Records the server's id for the uploaded file.
     */
    public void markUploaded(String serverFileId, ContentResolver contentResolver) {
        // The server id and the status are set before the single update, so both land in the same
        // write.
        setServerFileId(serverFileId);
        setStatus(STATUS_UPLOADED);
        update(contentResolver);
    }

    /**
     * Counts the failed attempt; the row stays until it is queued again or cancelled.
     */
    public void markFailed(ContentResolver contentResolver) {
        setStatus(STATUS_FAILED);
        // A null count becomes 1, and any other count goes up by one: 0 becomes 1, and 2 becomes
        // 3.
        setRetryCount(getRetryCount() == null ? 1 : getRetryCount() + 1);
        update(contentResolver);
    }

    public static void queueFileForUpload(String postId, List<File> files, Context context, boolean manualRetry) {
        // Passes testFail as false and discards the returned list of rows.
        queueFileForUpload(postId, files, context, manualRetry, false);
    }

    /**
     * Queues each local file of the list (files already on the server are skipped). A file that
     * already has a row is queued again, with its retry count reset when manualRetry is set; a new
     * row posts QueueFileCreatedEvent. Returns the queue rows of the queued files.
     */
    public static List<QueueUploadFile> queueFileForUpload(String postId, List<File> files, Context context, boolean manualRetry, boolean testFail) {
        List<QueueUploadFile> rows = new ArrayList<>();
        // A null list gives an empty list back, never null, and nothing is written.
        if (files == null) {
            return rows;
        }
        ContentResolver contentResolver = context.getContentResolver();
        for (File file : files) {
            // Skips null entries, files with no id, and files whose id is not local (isLocalId is
            // false).
            if (file == null || file.getId() == null || !file.isLocalId()) {
                continue;
            }
            // Looks for an existing row for this local file. If several rows match, only the first
            // one is re-queued.
            QueueUploadFile queued = getQueueUploadFileWithLocalFileId(file.getId(), contentResolver);
            if (queued != null) {
                queued.setStatus(STATUS_QUEUED);
                queued.setManualRetry(manualRetry);
                queued.setTestFail(testFail);
                // Without manualRetry the retry count is kept, so automatic re-queues keep adding
                // up attempts.
                if (manualRetry) {
                    queued.setRetryCount(0);
                }
                // A null postId keeps the post id already stored on the row.
                if (postId != null) {
                    queued.setPostId(postId);
                }
                queued.update(contentResolver);
                rows.add(queued);
                continue;
            }

            // A new row gets the same UTC time for createdAt and updatedAt, no server id, and a
            // retry count of 0. Its post id is the argument or, when that is null, the file's own
            // post id.
            java.util.Date now = DateUtils.getDateInUTC(new java.util.Date());
            queued = new QueueUploadFile(null, file.getId(), null, postId != null ? postId : file.getPostId(),
                    STATUS_QUEUED, 0, manualRetry, testFail, now, now);
            // The row is inserted before the event is posted, so QueueFileCreatedEvent carries an
            // entity whose id is already set.
            queued.insert(contentResolver);
            rows.add(queued);
            EventBus.getDefault().post(new QueueFileCreatedEvent(queued));
        }
        return rows;
    }

    /**
     * Removes the queue rows of the local file, so it is not uploaded, and posts
     * FileUploadCanceledEvent for the upload that may be running.
     */
    public static void cancelUploadFile(String fileId) {
        // A null id returns without touching the provider or posting an event.
        if (fileId == null) {
            return;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(QueueUploadFileDao.Properties.LocalFileId, fileId);
        // No context is passed in, so the application's ContentResolver is used. Every row with
        // this local file id is removed, whatever its status.
        deleteWithQuery(uri(), queryBuilder, FokoApplication.getCR());
        // The event is posted even when no row matched.
        EventBus.getDefault().post(new FileUploadCanceledEvent(fileId));
    }

    public static QueueUploadFile getQueueUploadFileWithId(String id, ContentResolver contentResolver) {
        if (id == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(QueueUploadFileDao.Properties.Id, id);
        List<QueueUploadFile> found = getListWithQuery(queryBuilder, contentResolver);
        // Returns the first matching row, or null when none matches.
        return found.isEmpty() ? null : found.get(0);
    }

    public static QueueUploadFile getQueueUploadFileWithLocalFileId(String localFileId, ContentResolver contentResolver) {
        if (localFileId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(QueueUploadFileDao.Properties.LocalFileId, localFileId);
        List<QueueUploadFile> found = getListWithQuery(queryBuilder, contentResolver);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The rows waiting for upload, oldest first.
     */
    public static List<QueueUploadFile> getQueuedFiles(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // Only rows with status queued are returned. A failed row comes back here only after
        // queueFileForUpload sets it to queued again.
        queryBuilder.eq(QueueUploadFileDao.Properties.Status, STATUS_QUEUED);
        return getListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * The next row to upload, or null when the queue is empty.
     */
    public static QueueUploadFile getNextQueuedFile(ContentResolver contentResolver) {
        List<QueueUploadFile> queued = getQueuedFiles(contentResolver);
        // Returns the first row of getQueuedFiles, so the next row to upload follows the order of
        // that query.
        return queued.isEmpty() ? null : queued.get(0);
    }

    private static List<QueueUploadFile> getListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<QueueUploadFile> list = new ArrayList<>();
        // A null cursor gives an empty list.
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // Offset 0 means the entity's columns are read starting from the first column of
                // the cursor.
                list.add(QueueUploadFileDao.staticReadEntity(cursor, 0));
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }
    // KEEP METHODS END
}
