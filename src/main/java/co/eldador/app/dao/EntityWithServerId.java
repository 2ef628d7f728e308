package co.eldador.app.dao;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.UUID;

/**
 * Base of the entities whose id is given by the server, or is a local UUID until the server
 * creates the row. Holds the URI helpers and the query and delete calls that every entity makes
 * through the content provider.
 */
public abstract class EntityWithServerId extends Entity implements ContentValuesConvertible {

    /**
     * Query parameter added to notification URIs to say what kind of change happened.
     */
    public static final String URI_CHANGE = "change";
    public static final String URI_CHANGE_DELETE = "delete";

    @Override
    public abstract String getId();

    public abstract void setId(String id);

    @Override
    public abstract Uri getUri();

    /**
     * Gives the entity a random UUID, which marks it as existing only on this device.
     */
    public void createLocalId() {
        setId(UUID.randomUUID().toString());
    }

    /**
     * True while the id is a local UUID, that is before the server has created the row.
     */
    public boolean isLocalId() {
        return isUUID(getId());
    }

    /**
     * The last path segment, which is the id in URIs made by uriWithId and returned by insert.
     */
    public static String getIdFromUri(Uri uri) {
        return uri.getLastPathSegment();
    }

    /**
     * Appends the id as a path segment, for example content://authority/POST/abc.
     */
    public static Uri uriWithId(Uri uri, String id) {
        return uri.buildUpon().appendPath(id).build();
    }

    /**
     * A query URI for a left join of table1 (alias1) with table2 (alias2) on alias1.col1 =
     * alias2.col2. The join is carried in the query parameter
     * FokoContentProvider.QUERY_PARAMETER_JOIN, and the columns are chosen with
     * QueryBuilder.leftJoin.
     */
    public static Uri joinUri(Uri uri, String table1, String alias1, String col1, String table2, String alias2, String col2) {
        String join = table1 + "," + alias1 + "," + col1 + "," + table2 + "," + alias2 + "," + col2;
        return uri.buildUpon().appendQueryParameter(FokoContentProvider.QUERY_PARAMETER_JOIN, join).build();
    }

    /**
     * Runs the query through the content provider. The caller owns and closes the cursor.
     */
    public static Cursor getCursorForQuery(Uri uri, QueryBuilder queryBuilder, ContentResolver contentResolver) {
        return contentResolver.query(
            queryBuilder.buildUri(uri),
            queryBuilder.getProjection(),
            queryBuilder.getSelection(),
            queryBuilder.getSelectionArgs(),
            queryBuilder.getSortOrder());
    }

    /**
     * Deletes every row the query's conditions match; order, limit and joins are not used.
     */
    public static void deleteWithQuery(Uri uri, QueryBuilder queryBuilder, ContentResolver contentResolver) {
        contentResolver.delete(uri, queryBuilder.getSelection(), queryBuilder.getSelectionArgs());
    }

    /**
     * The notification URI for the deletion of this entity: its id URI with change=delete. It
     * deletes nothing itself.
     */
    public Uri deleteWithIdUri() {
        return uriWithId(getUri(), getId()).buildUpon()
            .appendQueryParameter(URI_CHANGE, URI_CHANGE_DELETE)
            .build();
    }
}
