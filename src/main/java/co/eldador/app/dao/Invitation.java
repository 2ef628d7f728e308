/*
 * Holds one invitation row as a plain entity with an id, community, e-mail, cause, type and two
 * timestamps, and turns it into ContentValues for the content provider through its nested
 * converter. uri() builds the provider address for the invitation table. insert sends the
 * converted values there and then takes the new row's id from the uri the provider returns, so any
 * id set before insert is replaced by the provider's.
 */
package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import co.eldador.app.FokoDataManager;
import co.eldador.app.utilities.DateUtils;

/**
 * An invitation to a community (by e-mail, user or user list). The table exists for the schema;
 * the app keeps invitations on the server.
 */
public class Invitation extends EntityWithServerId implements ContentValuesConvertible {

    /**
     * Row id; insert overwrites it with the last path segment of the uri the provider returns.
     */
    private String id;
    private String communityId;
    private String email;
    private String cause;
    private String type;
    /**
     * Kept as a Date in memory and turned into text only when the entity is converted for the
     * provider.
     */
    private java.util.Date createdAt;
    private java.util.Date updatedAt;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.Invitation";
    // KEEP FIELDS END

    public Invitation() {
    }

    /**
     * Sets only the id and leaves every other field null, so converting this instance yields at
     * most the id column.
     */
    public Invitation(String id) {
        this.id = id;
    }

    /** Full constructor */
    public Invitation(
        String id,
        String communityId,
        String email,
        String cause,
        String type,
        java.util.Date createdAt,
        java.util.Date updatedAt) {
        this.id = id;
        this.communityId = communityId;
        this.email = email;
        this.cause = cause;
        this.type = type;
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

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
        // A fresh converter is made on each call; it keeps no state, so sharing one instance would
        // behave the same.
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
            // The cast means only Invitation objects may be passed; any other
            // ContentValuesConvertible throws ClassCastException here.
            Invitation entity = (Invitation) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(InvitationDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getCommunityId() != null) {
                values.put(InvitationDao.Properties.CommunityId.columnName, entity.getCommunityId());
            }
            if (entity.getEmail() != null) {
                values.put(InvitationDao.Properties.Email.columnName, entity.getEmail());
            }
            if (entity.getCause() != null) {
                values.put(InvitationDao.Properties.Cause.columnName, entity.getCause());
            }
            if (entity.getType() != null) {
                values.put(InvitationDao.Properties.Type.columnName, entity.getType());
            }
            if (entity.getCreatedAt() != null) {
                values.put(InvitationDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(InvitationDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path INVITATION.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("INVITATION");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    public void insert(ContentResolver contentResolver) {
        // The values hold only non-null fields. The provider answers with the new row's uri, whose
        // last segment, for example 42 from .../INVITATION/42, becomes the id.
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }
    // KEEP METHODS END
}
