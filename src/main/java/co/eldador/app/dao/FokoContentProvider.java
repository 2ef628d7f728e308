package co.eldador.app.dao;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import co.eldador.app.FokoDataManager;
import co.eldador.app.utilities.Logger;

import de.greenrobot.dao.AbstractDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Serves the tables of the current user's database, the one FokoDataManager has open, under the
 * authority R.string.app_content_provider_authority:
 * <ul>
 * <li>content://authority/TABLE for every table of a DAO in the session, for example POST;</li>
 * <li>content://authority/TABLE/id for the row whose ID column is id;</li>
 * <li>the query parameters limit and offset, and join (see EntityWithServerId.joinUri) for a left
 * join in queries. Any other parameter, such as change, is ignored.</li>
 * </ul>
 * Selections and their arguments are passed on to SQLite as given. Inserts without an ID get a
 * random UUID and return content://authority/TABLE/id. Every write notifies its URI. With no
 * database open, queries return an empty cursor, updates and deletes change nothing, and inserts
 * throw.
 */
public class FokoContentProvider extends ContentProvider {

    public static final String TAG = "FokoContentProvider";

    public static final String QUERY_PARAMETER_LIMIT = "limit";
    public static final String QUERY_PARAMETER_OFFSET = "offset";
    public static final String QUERY_PARAMETER_JOIN = "join";

    /**
     * The primary key column of every table.
     */
    private static final String ID_COLUMN = "ID";

    private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

    /**
     * The session the table map was built for; the map is rebuilt when the user's database
     * changes.
     */
    private DaoSession mDaoSession;
    private Map<String, AbstractDao<?, ?>> mDaosByTable;

    @Override
    public boolean onCreate() {
        // The database is opened later by FokoDataManager, per user, so nothing is done here.
        return true;
    }

    /**
     * A dir type for table URIs and an item type for id URIs. The table is not checked, so this
     * works before a database is open.
     */
    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || segments.size() > 2) {
            return null;
        }
        String subtype = "vnd." + uri.getAuthority() + "." + segments.get(0);
        return (segments.size() == 1 ? ContentResolver.CURSOR_DIR_BASE_TYPE : ContentResolver.CURSOR_ITEM_BASE_TYPE) + "/" + subtype;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            Logger.i(TAG, "query without an open database: " + uri);
            return new MatrixCursor(projection != null ? projection : new String[0]);
        }

        Target target = parseUri(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String idColumn = ID_COLUMN;
        String join = uri.getQueryParameter(QUERY_PARAMETER_JOIN);
        if (join != null) {
            String[] parts = parseJoin(target.mTable, join);
            builder.setTables(quote(parts[0]) + " " + parts[1]
                + " LEFT JOIN " + quote(parts[3]) + " " + parts[4]
                + " ON " + parts[1] + "." + parts[2] + " = " + parts[4] + "." + parts[5]);
            idColumn = parts[1] + "." + ID_COLUMN;
        } else {
            builder.setTables(quote(target.mTable));
            if (projection == null) {
                // The DAO's column order, which is the order its readEntity reads.
                projection = getDao(target.mTable).getAllColumns();
            }
        }

        if (target.mId != null) {
            selection = whereWithId(idColumn, selection);
            selectionArgs = argsWithId(target.mId, selectionArgs);
        }

        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, buildLimit(uri));
        cursor.setNotificationUri(getContentResolver(), tableUri(uri, target.mTable));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            throw new IllegalStateException("No database is open for " + uri);
        }

        Target target = parseUri(uri);
        if (target.mId != null) {
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }

        Uri insertedUri = insertRow(db, uri, target.mTable, values);
        getContentResolver().notifyChange(insertedUri, null, false);
        return insertedUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            throw new IllegalStateException("No database is open for " + uri);
        }

        Target target = parseUri(uri);
        if (target.mId != null) {
            throw new IllegalArgumentException("Insert needs a table URI: " + uri);
        }

        db.beginTransaction();
        try {
            for (ContentValues rowValues : values) {
                insertRow(db, uri, target.mTable, rowValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        getContentResolver().notifyChange(tableUri(uri, target.mTable), null, false);
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            Logger.i(TAG, "update without an open database: " + uri);
            return 0;
        }

        Target target = parseUri(uri);
        rejectJoin(uri);
        if (target.mId != null) {
            selection = whereWithId(ID_COLUMN, selection);
            selectionArgs = argsWithId(target.mId, selectionArgs);
        }

        int count = db.update(quote(target.mTable), values, selection, selectionArgs);
        if (count > 0) {
            getContentResolver().notifyChange(withoutQuery(uri), null, false);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            Logger.i(TAG, "delete without an open database: " + uri);
            return 0;
        }

        Target target = parseUri(uri);
        rejectJoin(uri);
        if (target.mId != null) {
            selection = whereWithId(ID_COLUMN, selection);
            selectionArgs = argsWithId(target.mId, selectionArgs);
        }

        int count = db.delete(quote(target.mTable), selection, selectionArgs);
        if (count > 0) {
            getContentResolver().notifyChange(withoutQuery(uri), null, false);
        }
        return count;
    }

    /**
     * Table and optional id of a URI.
     */
    private static class Target {
        final String mTable;
        final String mId;

        Target(String table, String id) {
            mTable = table;
            mId = id;
        }
    }

    /**
     * Accepts /TABLE and /TABLE/id, where TABLE belongs to a DAO of the current session.
     */
    private Target parseUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || segments.size() > 2) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String table = segments.get(0);
        getDao(table);
        return new Target(table, segments.size() == 2 ? segments.get(1) : null);
    }

    /**
     * The join parameter "TABLE1,ALIAS1,COLUMN1,TABLE2,ALIAS2,COLUMN2", checked: six identifiers,
     * known tables, and TABLE1 equal to the URI's table.
     */
    private String[] parseJoin(String table, String join) {
        String[] parts = join.split(",", -1);
        if (parts.length != 6) {
            throw new IllegalArgumentException("Bad join: " + join);
        }
        for (String part : parts) {
            if (!IDENTIFIER.matcher(part).matches()) {
                throw new IllegalArgumentException("Bad join: " + join);
            }
        }
        if (!parts[0].equals(table)) {
            throw new IllegalArgumentException("Join does not start at " + table + ": " + join);
        }
        getDao(parts[3]);
        return parts;
    }

    private static void rejectJoin(Uri uri) {
        if (uri.getQueryParameter(QUERY_PARAMETER_JOIN) != null) {
            throw new IllegalArgumentException("Joins are for queries only: " + uri);
        }
    }

    /**
     * SQLite's "offset,limit" form. An offset alone keeps all rows after it.
     */
    private static String buildLimit(Uri uri) {
        String limit = uri.getQueryParameter(QUERY_PARAMETER_LIMIT);
        String offset = uri.getQueryParameter(QUERY_PARAMETER_OFFSET);
        if (limit == null && offset == null) {
            return null;
        }
        long limitValue = limit != null ? Long.parseLong(limit) : Long.MAX_VALUE;
        long offsetValue = offset != null ? Long.parseLong(offset) : 0;
        if (limitValue < 0 || offsetValue < 0) {
            throw new IllegalArgumentException("Bad limit or offset: " + uri);
        }
        return offsetValue + "," + limitValue;
    }

    /**
     * Inserts one row, giving it a random UUID when it has no ID, and returns its id URI.
     */
    private Uri insertRow(SQLiteDatabase db, Uri uri, String table, ContentValues values) {
        ContentValues rowValues = new ContentValues(values);
        String id = rowValues.getAsString(ID_COLUMN);
        if (id == null) {
            id = UUID.randomUUID().toString();
            rowValues.put(ID_COLUMN, id);
        }
        db.insertOrThrow(quote(table), null, rowValues);
        return EntityWithServerId.uriWithId(tableUri(uri, table), id);
    }

    private static String whereWithId(String idColumn, String selection) {
        String idSelection = idColumn + " = ?";
        return selection == null || selection.isEmpty() ? idSelection : idSelection + " AND (" + selection + ")";
    }

    private static String[] argsWithId(String id, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        args.add(id);
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                args.add(arg);
            }
        }
        return args.toArray(new String[args.size()]);
    }

    private static Uri tableUri(Uri uri, String table) {
        return new Uri.Builder().scheme(uri.getScheme()).authority(uri.getAuthority()).appendPath(table).build();
    }

    private static Uri withoutQuery(Uri uri) {
        return uri.buildUpon().clearQuery().build();
    }

    private static String quote(String table) {
        return "\"" + table + "\"";
    }

    private ContentResolver getContentResolver() {
        return getContext().getContentResolver();
    }

    /**
     * The open database of FokoDataManager, or null before a user's database is opened.
     */
    private static SQLiteDatabase getDatabase() {
        FokoDataManager dataManager = FokoDataManager.getInstance();
        return dataManager == null ? null : dataManager.getDB();
    }

    /**
     * The DAO of a table in the current session; unknown tables throw IllegalArgumentException.
     */
    private synchronized AbstractDao<?, ?> getDao(String table) {
        DaoSession session = FokoDataManager.getInstance().getSession();
        if (session != mDaoSession) {
            Map<String, AbstractDao<?, ?>> daosByTable = new HashMap<>();
            for (AbstractDao<?, ?> dao : session.getAllDaos()) {
                daosByTable.put(dao.getTablename(), dao);
            }
            mDaosByTable = daosByTable;
            mDaoSession = session;
        }
        AbstractDao<?, ?> dao = mDaosByTable.get(table);
        if (dao == null) {
            throw new IllegalArgumentException("Unknown table: " + table);
        }
        return dao;
    }
}
