package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoDataManager;

/**
 * The device's single App row: who is signed in (currentUserId, email) and the REST token of
 * that session. getInstance reads it and the data manager writes it at each login.
 */
public class App extends EntityWithServerId implements ContentValuesConvertible {

    private String id;
    private String currentUserId;
    private String email;
    private String token;
    private String channelsWithActivity;
    private String featureFlagsJSON;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.App";
    // KEEP FIELDS END

    public App() {
    }

    public App(String id) {
        this.id = id;
    }

    /** Full constructor */
    public App(
        String id,
        String currentUserId,
        String email,
        String token,
        String channelsWithActivity,
        String featureFlagsJSON) {
        this.id = id;
        this.currentUserId = currentUserId;
        this.email = email;
        this.token = token;
        this.channelsWithActivity = channelsWithActivity;
        this.featureFlagsJSON = featureFlagsJSON;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannelsWithActivity() {
        return channelsWithActivity;
    }

    public void setChannelsWithActivity(String channelsWithActivity) {
        this.channelsWithActivity = channelsWithActivity;
    }

    public String getFeatureFlagsJSON() {
        return featureFlagsJSON;
    }

    public void setFeatureFlagsJSON(String featureFlagsJSON) {
        this.featureFlagsJSON = featureFlagsJSON;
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
            App entity = (App) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(AppDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getCurrentUserId() != null) {
                values.put(AppDao.Properties.CurrentUserId.columnName, entity.getCurrentUserId());
            }
            if (entity.getEmail() != null) {
                values.put(AppDao.Properties.Email.columnName, entity.getEmail());
            }
            if (entity.getToken() != null) {
                values.put(AppDao.Properties.Token.columnName, entity.getToken());
            }
            if (entity.getChannelsWithActivity() != null) {
                values.put(AppDao.Properties.ChannelsWithActivity.columnName, entity.getChannelsWithActivity());
            }
            if (entity.getFeatureFlagsJSON() != null) {
                values.put(AppDao.Properties.FeatureFlagsJSON.columnName, entity.getFeatureFlagsJSON());
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path APP.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("APP");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    /**
     * The App row, or null before the first login. If several rows exist, the first one wins.
     */
    public static App getInstance(ContentResolver contentResolver) {
        Cursor cursor = getCursorForQuery(uri(), new QueryBuilder().limit(1), contentResolver);
        try {
            if (cursor != null && cursor.moveToNext()) {
                return AppDao.staticReadEntity(cursor, 0);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The provider gives the row a random id when none is set; that id is kept.
     */
    public void insert(ContentResolver contentResolver) {
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }
    // KEEP METHODS END
}
