package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Link between a post and one of its files. The links of a post are read in rowid order, which
 * is the order they were inserted, so the files of a post keep the order they were linked in.
 */
public class PostFile extends EntityWithServerId implements ContentValuesConvertible {

    private String id;
    private String postId;
    private String fileId;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.PostFile";
    // KEEP FIELDS END

    public PostFile() {
    }

    public PostFile(String id) {
        this.id = id;
    }

    /** Full constructor */
    public PostFile(
        String id,
        String postId,
        String fileId) {
        this.id = id;
        this.postId = postId;
        this.fileId = fileId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public ContentValues toContentValues() {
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
            PostFile entity = (PostFile) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(PostFileDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getPostId() != null) {
                values.put(PostFileDao.Properties.PostId.columnName, entity.getPostId());
            }
            if (entity.getFileId() != null) {
                values.put(PostFileDao.Properties.FileId.columnName, entity.getFileId());
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path POST_FILE.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("POST_FILE");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    /**
     * The file ids linked to the post, in the order the links were inserted.
     */
    public static List<String> fileIdsOfPost(String postId, ContentResolver contentResolver) {
        List<String> fileIds = new ArrayList<>();
        if (postId == null) {
            return fileIds;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(PostFileDao.Properties.PostId, postId);
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return fileIds;
        }
        try {
            while (cursor.moveToNext()) {
                PostFile link = PostFileDao.staticReadEntity(cursor, 0);
                if (link.getFileId() != null && !fileIds.contains(link.getFileId())) {
                    fileIds.add(link.getFileId());
                }
            }
        } finally {
            cursor.close();
        }
        return fileIds;
    }

    /**
     * Removes the link of the post to the file; the post and the file rows stay.
     */
    public static void delete(String postId, String fileId, ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(PostFileDao.Properties.PostId, postId);
        queryBuilder.eq(PostFileDao.Properties.FileId, fileId);
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }
    // KEEP METHODS END
}
