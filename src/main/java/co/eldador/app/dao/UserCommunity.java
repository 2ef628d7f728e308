package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Membership of a user in a community, with the admin flag the session checks. One row per user
 * and community; rows get a random id from the provider.
 */
public class UserCommunity extends EntityWithServerId implements ContentValuesConvertible {

    private String id;
    private String userId;
    private String communityId;
    private Boolean isAdmin;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.UserCommunity";
    // KEEP FIELDS END

    public UserCommunity() {
    }

    public UserCommunity(String id) {
        this.id = id;
    }

    /** Full constructor */
    public UserCommunity(
        String id,
        String userId,
        String communityId,
        Boolean isAdmin) {
        this.id = id;
        this.userId = userId;
        this.communityId = communityId;
        this.isAdmin = isAdmin;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(Boolean isAdmin) {
        this.isAdmin = isAdmin;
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
            UserCommunity entity = (UserCommunity) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(UserCommunityDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getUserId() != null) {
                values.put(UserCommunityDao.Properties.UserId.columnName, entity.getUserId());
            }
            if (entity.getCommunityId() != null) {
                values.put(UserCommunityDao.Properties.CommunityId.columnName, entity.getCommunityId());
            }
            if (entity.getIsAdmin() != null) {
                values.put(UserCommunityDao.Properties.IsAdmin.columnName, entity.getIsAdmin());
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path USER_COMMUNITY.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("USER_COMMUNITY");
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
     * The membership of userId in communityId, or null when there is none or either id is null.
     */
    public static UserCommunity getByUserIdCommunityId(String userId, String communityId, ContentResolver contentResolver) {
        if (userId == null || communityId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(UserCommunityDao.Properties.UserId, userId);
        queryBuilder.eq(UserCommunityDao.Properties.CommunityId, communityId);
        List<UserCommunity> found = getListWithQuery(queryBuilder, contentResolver);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Every membership of the user, in insertion order.
     */
    public static List<UserCommunity> getByUserId(String userId, ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(UserCommunityDao.Properties.UserId, userId);
        return getListWithQuery(queryBuilder, contentResolver);
    }

    /**
     * Removes every membership row of userId in communityId.
     */
    public static void delete(String userId, String communityId, ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(UserCommunityDao.Properties.UserId, userId);
        queryBuilder.eq(UserCommunityDao.Properties.CommunityId, communityId);
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    private static List<UserCommunity> getListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<UserCommunity> list = new ArrayList<>();
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(UserCommunityDao.staticReadEntity(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
    // KEEP METHODS END
}
