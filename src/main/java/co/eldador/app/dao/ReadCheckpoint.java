package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoDataManager;
import co.eldador.app.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to when one user has read one channel (a DM), as the server reports it. There is one row per
 * channel and user: insertOrUpdate matches on that pair, not on the id.
 */
public class ReadCheckpoint extends EntityWithServerId implements ContentValuesConvertible {

    private String id;
    private String channelId;
    private String userId;
    private java.util.Date readCheckpoint;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.ReadCheckpoint";
    // KEEP FIELDS END

    public ReadCheckpoint() {
    }

    public ReadCheckpoint(String id) {
        this.id = id;
    }

    /** Full constructor */
    public ReadCheckpoint(
        String id,
        String channelId,
        String userId,
        java.util.Date readCheckpoint) {
        this.id = id;
        this.channelId = channelId;
        this.userId = userId;
        this.readCheckpoint = readCheckpoint;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public java.util.Date getReadCheckpoint() {
        return readCheckpoint;
    }

    public void setReadCheckpoint(java.util.Date readCheckpoint) {
        this.readCheckpoint = readCheckpoint;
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
            ReadCheckpoint entity = (ReadCheckpoint) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(ReadCheckpointDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getChannelId() != null) {
                values.put(ReadCheckpointDao.Properties.ChannelId.columnName, entity.getChannelId());
            }
            if (entity.getUserId() != null) {
                values.put(ReadCheckpointDao.Properties.UserId.columnName, entity.getUserId());
            }
            if (entity.getReadCheckpoint() != null) {
                values.put(ReadCheckpointDao.Properties.ReadCheckpoint.columnName, DateUtils.formatDate(entity.getReadCheckpoint()));
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path READ_CHECKPOINT.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("READ_CHECKPOINT");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    public void insert(ContentResolver contentResolver) {
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }

    /**
     * Updates the row of the same channel and user, taking over its id, or inserts a new row when
     * there is none. The sync gives every checkpoint a fresh random id, so matching on the id
     * would add a row per sync.
     */
    public void insertOrUpdate(ContentResolver contentResolver) {
        ReadCheckpoint existing = getReadCheckpoint(getChannelId(), getUserId(), contentResolver);
        if (existing == null) {
            insert(contentResolver);
        } else {
            setId(existing.getId());
            update(contentResolver);
        }
    }

    /**
     * The checkpoint of the user in the channel, or null when none is stored.
     */
    public static ReadCheckpoint getReadCheckpoint(String channelId, String userId, ContentResolver contentResolver) {
        if (channelId == null || userId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ReadCheckpointDao.Properties.ChannelId, channelId);
        queryBuilder.eq(ReadCheckpointDao.Properties.UserId, userId);
        List<ReadCheckpoint> found = getListWithQuery(queryBuilder, contentResolver);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The checkpoints of every user in the channel.
     */
    public static List<ReadCheckpoint> getReadCheckpointsWithChannelId(String channelId, ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ReadCheckpointDao.Properties.ChannelId, channelId);
        return getListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * The users who have read the post: those whose checkpoint in the post's channel is at or after
     * the post's date (readyAt, else createdAt). The post's owner and users not stored locally are
     * left out. A null post gives an empty list.
     */
    public static List<User> getReadCheckpointUsersWithPost(Post post, ContentResolver contentResolver) {
        List<User> users = new ArrayList<>();
        if (post == null || post.getPostChannelId() == null) {
            return users;
        }
        java.util.Date postDate = post.getReadyAtOrCreatedAt();
        for (ReadCheckpoint checkpoint : getReadCheckpointsWithChannelId(post.getPostChannelId(), contentResolver)) {
            if (checkpoint.getReadCheckpoint() == null || checkpoint.getUserId() == null
                    || checkpoint.getUserId().equals(post.getOwnerId())) {
                continue;
            }
            if (postDate != null && checkpoint.getReadCheckpoint().before(postDate)) {
                continue;
            }
            User user = User.getUserWithId(checkpoint.getUserId(), contentResolver);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    private static List<ReadCheckpoint> getListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<ReadCheckpoint> list = new ArrayList<>();
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(ReadCheckpointDao.staticReadEntity(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
    // KEEP METHODS END
}
