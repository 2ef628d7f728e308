/*
 * Holds one place row and moves it between memory, the local content provider and the server.
 * Fields are converted to ContentValues by the nested converter and sent to the PLACE uri. insert
 * adopts the id the provider returns, update and delete match the row by id, and insertOrUpdate
 * first looks the id up with getPlaceWithId to choose between them. updateLocalAndServer writes
 * locally first and only then, for a place whose id is not local, runs a GeolocationUpdateTask
 * through AsyncExecutor, while bulkInsertOrUpdate hands whole lists to ContentResolverUtils with
 * the same converter.
 */
package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoDataManager;
import co.eldador.app.tasks.GeolocationUpdateTask;
import co.eldador.app.utilities.DateUtils;

import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

/**
 * A place of a community (from the server, or picked from Google results), with its location in
 * degrees. Posts refer to it by placeId.
 */
public class Place extends EntityWithServerId implements ContentValuesConvertible {

    private String id;
    private String name;
    private String address;
    /**
     * foreignId and foreignService are plain strings copied to their columns; no code in this
     * class reads them.
     */
    private String foreignId;
    private String foreignService;
    private String communityId;
    /**
     * Latitude and longitude are boxed Doubles, so null means unknown and the column is left out
     * of the values rather than written as zero.
     */
    private Double lat;
    private Double lng;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.Place";
    // KEEP FIELDS END

    public Place() {
    }

    /**
     * Only the id is set; update and delete need nothing more, since they match the row by id
     * alone.
     */
    public Place(String id) {
        this.id = id;
    }

    /** Full constructor */
    public Place(
        String id,
        String name,
        String address,
        String foreignId,
        String foreignService,
        String communityId,
        Double lat,
        Double lng,
        java.util.Date createdAt,
        java.util.Date updatedAt) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.foreignId = foreignId;
        this.foreignService = foreignService;
        this.communityId = communityId;
        this.lat = lat;
        this.lng = lng;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getForeignId() {
        return foreignId;
    }

    public void setForeignId(String foreignId) {
        this.foreignId = foreignId;
    }

    public String getForeignService() {
        return foreignService;
    }

    public void setForeignService(String foreignService) {
        this.foreignService = foreignService;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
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
            // Only Place objects may be passed; any other type throws ClassCastException at this
            // cast.
            Place entity = (Place) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(PlaceDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getName() != null) {
                values.put(PlaceDao.Properties.Name.columnName, entity.getName());
            }
            if (entity.getAddress() != null) {
                values.put(PlaceDao.Properties.Address.columnName, entity.getAddress());
            }
            if (entity.getForeignId() != null) {
                values.put(PlaceDao.Properties.ForeignId.columnName, entity.getForeignId());
            }
            if (entity.getForeignService() != null) {
                values.put(PlaceDao.Properties.ForeignService.columnName, entity.getForeignService());
            }
            if (entity.getCommunityId() != null) {
                values.put(PlaceDao.Properties.CommunityId.columnName, entity.getCommunityId());
            }
            if (entity.getLat() != null) {
                values.put(PlaceDao.Properties.Lat.columnName, entity.getLat());
            }
            if (entity.getLng() != null) {
                values.put(PlaceDao.Properties.Lng.columnName, entity.getLng());
            }
            if (entity.getCreatedAt() != null) {
                values.put(PlaceDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(PlaceDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path PLACE.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("PLACE");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    public void insert(ContentResolver contentResolver) {
        // The provider's returned uri ends in the new row's id, which replaces whatever id the
        // place held before.
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        // Writes only the non-null fields to the row whose ID column equals this id, so fields
        // left null keep their stored values.
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }

    /**
     * Updates the row with this id, or inserts one when there is none (a place without an id gets
     * a local one from the provider).
     */
    public void insertOrUpdate(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // The lookup reads the row only to learn whether it exists; a null id skips it and goes
        // straight to insert, where the provider assigns the id.
        if (getId() != null && getPlaceWithId(getId(), contentResolver) != null) {
            update(contentResolver);
        } else {
            insert(contentResolver);
        }
    }

    /**
     * Stores the place (for example after a rename) and sends it to the server in the background.
     * A place that only exists on this device is not sent. A failure is posted as
     * GeolocationUpdateTask.GeolocationUpdateExceptionEvent.
     */
    public void updateLocalAndServer() {
        // The local write comes first: for a new place, insert sets the provider's id, and
        // isLocalId then checks that id.
        insertOrUpdate(FokoApplication.getContext());
        // isLocalId comes from the base class; a place it reports as local returns here after the
        // local write, with nothing sent to the server.
        if (isLocalId()) {
            return;
        }
        // The task runs off the calling thread; an exception it throws is posted as a
        // GeolocationUpdateExceptionEvent, so callers learn of a failure only through that event.
        AsyncExecutor.builder()
                .failureEventType(GeolocationUpdateTask.GeolocationUpdateExceptionEvent.class)
                .build()
                .execute(new GeolocationUpdateTask(this));
    }

    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // Deletes by id alone, matching rows through the query builder rather than the ID = ? text
        // that update uses.
        queryBuilder.eq(PlaceDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    /**
     * Null for a null id or when no row has it.
     */
    public static Place getPlaceWithId(String placeId, ContentResolver contentResolver) {
        if (placeId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(PlaceDao.Properties.Id, placeId);
        // getCursorForQuery is inherited; a null cursor is treated the same as no match.
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is read, starting at column 0; the finally closes the
            // cursor on a hit, on a miss and when reading throws.
            return cursor.moveToNext() ? PlaceDao.staticReadEntity(cursor, 0) : null;
        } finally {
            cursor.close();
        }
    }

    public static void bulkInsertOrUpdate(List<Place> places, ContentResolver contentResolver) {
        // Passes a new Place converter and the Id property, so each place in the list is converted
        // the same way as in insert and update.
        ContentResolverUtils.bulkInsertOrUpdate(places, uri(), new Place.ContentValuesConverter(), PlaceDao.Properties.Id, contentResolver);
    }

    @Override
    public String toString() {
        return getName();
    }
    // KEEP METHODS END
}
