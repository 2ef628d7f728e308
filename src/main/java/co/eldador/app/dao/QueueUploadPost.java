/*
 * Stores upload-queue entries for local posts through the content provider and moves them through
 * the statuses queued, uploading, uploaded and failed. queuePostForUpload creates a row or
 * re-queues an existing one. The mark methods change the status and call update, which stamps
 * updatedAt and writes the row. Reads go through getListWithQuery, which builds entities with
 * QueueUploadPostDao.staticReadEntity. insert must come before update or delete, because both
 * match on the id that insert takes from the returned URI.
 */
package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoDataManager;
import co.eldador.app.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One local post in the upload queue: the POST row to create on the server (localPostId) and,
 * once created, the server's post id. Rows are read in the order they were queued; the upload
 * service sends a post after its files (QueueUploadFile) are uploaded.
 */
public class QueueUploadPost extends EntityWithServerId implements ContentValuesConvertible {

    /**
     * Provider row id. It stays null until insert sets it, and update and delete match on it.
     */
    private String id;
    private String localPostId;
    private String serverPostId;
    private String status;
    /**
     * Set to 0 on creation, raised by one in markFailed, and set back to 0 when a manual retry
     * re-queues the row.
     */
    private Integer retryCount;
    /**
     * Overwritten with the latest value each time queuePostForUpload re-queues the row.
     */
    private Boolean manualRetry;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.QueueUploadPost";

    /**
     * Values written to the Status column. isUploaded and hasFailed compare with equals, so a null
     * status matches neither.
     */
    public static final String STATUS_QUEUED = "queued";
    public static final String STATUS_UPLOADING = "uploading";
    public static final String STATUS_UPLOADED = "uploaded";
    public static final String STATUS_FAILED = "failed";
    // KEEP FIELDS END

    public QueueUploadPost() {
    }

    public QueueUploadPost(String id) {
        this.id = id;
    }

    /** Full constructor */
    public QueueUploadPost(
        String id,
        String localPostId,
        String serverPostId,
        String status,
        Integer retryCount,
        Boolean manualRetry,
        java.util.Date createdAt,
        java.util.Date updatedAt) {
        this.id = id;
        this.localPostId = localPostId;
        this.serverPostId = serverPostId;
        this.status = status;
        this.retryCount = retryCount;
        this.manualRetry = manualRetry;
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

    public String getLocalPostId() {
        return localPostId;
    }

    public void setLocalPostId(String localPostId) {
        this.localPostId = localPostId;
    }

    public String getServerPostId() {
        return serverPostId;
    }

    public void setServerPostId(String serverPostId) {
        this.serverPostId = serverPostId;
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
        // A new converter is made for each call, and it keeps no state.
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
            QueueUploadPost entity = (QueueUploadPost) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(QueueUploadPostDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getLocalPostId() != null) {
                values.put(QueueUploadPostDao.Properties.LocalPostId.columnName, entity.getLocalPostId());
            }
            if (entity.getServerPostId() != null) {
                values.put(QueueUploadPostDao.Properties.ServerPostId.columnName, entity.getServerPostId());
            }
            if (entity.getStatus() != null) {
                values.put(QueueUploadPostDao.Properties.Status.columnName, entity.getStatus());
            }
            if (entity.getRetryCount() != null) {
                values.put(QueueUploadPostDao.Properties.RetryCount.columnName, entity.getRetryCount());
            }
            if (entity.getManualRetry() != null) {
                values.put(QueueUploadPostDao.Properties.ManualRetry.columnName, entity.getManualRetry());
            }
            if (entity.getCreatedAt() != null) {
                values.put(QueueUploadPostDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(QueueUploadPostDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path QUEUE_UPLOAD_POST.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("QUEUE_UPLOAD_POST");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    public boolean isUploaded() {
        return STATUS_UPLOADED.equals(status);
    }

    public boolean hasFailed() {
        return STATUS_FAILED.equals(status);
    }

    public void insert(ContentResolver contentResolver) {
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        // The last path segment of the returned URI is the new row's id. Keeping it here lets
        // later update and delete calls find the row.
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        // updatedAt is stamped before the values are built, so every update writes the current UTC
        // time.
        setUpdatedAt(DateUtils.getDateInUTC(new java.util.Date()));
        // Fields that are null are left out of the values, so only the columns that are set change
        // in the row matched by ID = ?.
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }

    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // Matches only this entity's row, by its id.
        queryBuilder.eq(QueueUploadPostDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    public void markUploading(ContentResolver contentResolver) {
        // The status is set in memory first, then written in one update together with the new
        // updatedAt.
        setStatus(STATUS_UPLOADING);
        update(contentResolver);
    }

    /**
     * Records the id the server gave the post.
     */
    public void markUploaded(String serverPostId, ContentResolver contentResolver) {
        // Server id and status are written in the same update.
        setServerPostId(serverPostId);
        setStatus(STATUS_UPLOADED);
        update(contentResolver);
    }

    /**
     * Counts the failed attempt; the row stays until the post is queued again or dequeued.
     */
    public void markFailed(ContentResolver contentResolver) {
        setStatus(STATUS_FAILED);
        // A null count becomes 1; any other count goes up by one, for example 1 becomes 2.
        setRetryCount(getRetryCount() == null ? 1 : getRetryCount() + 1);
        update(contentResolver);
    }

    /**
     * Queues the post, or queues its existing row again (with the retry count reset when
     * manualRetry is set). A post that is no longer local-only is not queued.
     */
    public static void queuePostForUpload(Post post, Context context, boolean manualRetry) {
        // A null post or a post with no id returns without writing anything.
        if (post == null || post.getId() == null) {
            return;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // The existing row is checked first, so a post that already has a row is re-queued even
        // when isLocalOnly is now false. Only the first matching row is used.
        QueueUploadPost queued = getQueueUploadPostWithLocalPostId(post.getId(), contentResolver);
        if (queued != null) {
            queued.setStatus(STATUS_QUEUED);
            queued.setManualRetry(manualRetry);
            // Without manualRetry the retry count is kept, so automatic re-queues keep counting
            // attempts.
            if (manualRetry) {
                queued.setRetryCount(0);
            }
            queued.update(contentResolver);
            return;
        }
        // Only an explicit FALSE stops a new row from being created. A null isLocalOnly still
        // queues the post.
        if (Boolean.FALSE.equals(post.getIsLocalOnly())) {
            return;
        }
        // A new row gets the same UTC time for createdAt and updatedAt, no server post id, and a
        // retry count of 0.
        java.util.Date now = DateUtils.getDateInUTC(new java.util.Date());
        new QueueUploadPost(null, post.getId(), null, STATUS_QUEUED, 0, manualRetry, now, now).insert(contentResolver);
    }

    /**
     * Removes the post's rows from the queue.
     */
    public static void dequeuePost(String postId, Context context) {
        // A null id returns before the provider is touched.
        if (postId == null) {
            return;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(QueueUploadPostDao.Properties.LocalPostId, postId);
        // Removes every row with this local post id, whatever its status.
        deleteWithQuery(uri(), queryBuilder, context.getContentResolver());
    }

    public static QueueUploadPost getQueueUploadPostWithId(String id, ContentResolver contentResolver) {
        if (id == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(QueueUploadPostDao.Properties.Id, id);
        List<QueueUploadPost> found = getListWithQuery(queryBuilder, contentResolver);
        // Returns the first matching row, or null when none matches.
        return found.isEmpty() ? null : found.get(0);
    }

    public static QueueUploadPost getQueueUploadPostWithLocalPostId(String localPostId, ContentResolver contentResolver) {
        if (localPostId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(QueueUploadPostDao.Properties.LocalPostId, localPostId);
        List<QueueUploadPost> found = getListWithQuery(queryBuilder, contentResolver);
        // Returns the first match. queuePostForUpload depends on this to find the row to re-queue.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The rows waiting for upload, oldest first.
     */
    public static List<QueueUploadPost> getQueuedPosts(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // Only rows with status queued are returned, so uploading, uploaded and failed rows are
        // left out.
        queryBuilder.eq(QueueUploadPostDao.Properties.Status, STATUS_QUEUED);
        return getListWithQuery(queryBuilder, contentResolver);
    }

    private static List<QueueUploadPost> getListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<QueueUploadPost> list = new ArrayList<>();
        // A null cursor gives an empty list instead of null.
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // Each entity is read starting at column 0 of the cursor row.
                list.add(QueueUploadPostDao.staticReadEntity(cursor, 0));
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return list;
    }
    // KEEP METHODS END
}
