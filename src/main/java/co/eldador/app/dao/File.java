/*
 * Models a stored file, mostly an image, and moves it between Java objects and rows of the content
 * provider's FILE table. The nested converter turns an instance into ContentValues and leaves null
 * fields out; every write path (insert, update, insertOrUpdate, bulkInsertOrUpdate) goes through
 * it. Reads go through getFileListWithQuery, which builds File objects with
 * FileDao.staticReadEntity. createLocalImage stores a row for a picture on the device with a local
 * UUID id, its path and its pixel size, and queueFileForUpload hands such a file to
 * QueueUploadFile. filesOfPost combines the PostFile links with one IN query to return a post's
 * files in link order.
 */
package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import co.eldador.app.FokoDataManager;
import co.eldador.app.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A file (mostly an image) as stored through the content provider at uri(). Server files keep
 * the URL and size of each image variant; a file made on the device has a local UUID id and its
 * local path as originalUrl until it is uploaded.
 */
public class File extends EntityWithServerId implements ContentValuesConvertible {

    /**
     * The server id, or a random UUID from createLocalId while the file exists only on this
     * device. update, delete and getFileWithId all match rows on it.
     */
    private String id;
    private String postId;
    private String userId;
    private String type;
    private String usage;
    private String mime;
    /**
     * For a file made by createLocalImage this holds the local file path rather than a URL, and
     * getMediumSquareFallbackUrl falls back to it.
     */
    private String originalUrl;
    /**
     * Sizes are boxed so that an unknown size stays null. The int getters report null as 0, and
     * the converter leaves a null size out.
     */
    private Integer originalWidth;
    private Integer originalHeight;
    private String thumbnailUrl;
    private String smallUrl;
    private Integer smallWidth;
    private Integer smallHeight;
    private String mediumUrl;
    private Integer mediumWidth;
    private Integer mediumHeight;
    private String largeUrl;
    private Integer largeWidth;
    private Integer largeHeight;
    private String smallSquareUrl;
    private String mediumSquareUrl;
    /**
     * Colours may be null when unknown; safeGetDominantColor and safeGetAdjustedDominantColor turn
     * null into 0.
     */
    private Integer dominantColor;
    private Integer adjustedDominantColor;
    private String documentInfoJSON;
    /**
     * Both dates are stored as strings formatted by DateUtils.formatDate and are left out of the
     * values when null.
     */
    private java.util.Date createdAt;
    private java.util.Date updatedAt;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.File";

    /**
     * The type value that createLocalImage stores and that isTypeImage checks before looking at
     * the mime type.
     */
    public static final String TYPE_IMAGE = "image";
    // KEEP FIELDS END

    public File() {
    }

    /**
     * Sets only the id and leaves every other field null, so converting this instance writes just
     * the ID column.
     */
    public File(String id) {
        this.id = id;
    }

    /** Full constructor */
    public File(
        String id,
        String postId,
        String userId,
        String type,
        String usage,
        String mime,
        String originalUrl,
        Integer originalWidth,
        Integer originalHeight,
        String thumbnailUrl,
        String smallUrl,
        Integer smallWidth,
        Integer smallHeight,
        String mediumUrl,
        Integer mediumWidth,
        Integer mediumHeight,
        String largeUrl,
        Integer largeWidth,
        Integer largeHeight,
        String smallSquareUrl,
        String mediumSquareUrl,
        Integer dominantColor,
        Integer adjustedDominantColor,
        String documentInfoJSON,
        java.util.Date createdAt,
        java.util.Date updatedAt) {
        this.id = id;
        this.postId = postId;
        this.userId = userId;
        this.type = type;
        this.usage = usage;
        this.mime = mime;
        this.originalUrl = originalUrl;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.thumbnailUrl = thumbnailUrl;
        this.smallUrl = smallUrl;
        this.smallWidth = smallWidth;
        this.smallHeight = smallHeight;
        this.mediumUrl = mediumUrl;
        this.mediumWidth = mediumWidth;
        this.mediumHeight = mediumHeight;
        this.largeUrl = largeUrl;
        this.largeWidth = largeWidth;
        this.largeHeight = largeHeight;
        this.smallSquareUrl = smallSquareUrl;
        this.mediumSquareUrl = mediumSquareUrl;
        this.dominantColor = dominantColor;
        this.adjustedDominantColor = adjustedDominantColor;
        this.documentInfoJSON = documentInfoJSON;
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

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /** Null reads as 0. */
    public int getOriginalWidth() {
        return originalWidth == null ? 0 : originalWidth;
    }

    public void setOriginalWidth(Integer originalWidth) {
        this.originalWidth = originalWidth;
    }

    /** Null reads as 0. */
    public int getOriginalHeight() {
        return originalHeight == null ? 0 : originalHeight;
    }

    public void setOriginalHeight(Integer originalHeight) {
        this.originalHeight = originalHeight;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    /** Null reads as 0. */
    public int getSmallWidth() {
        return smallWidth == null ? 0 : smallWidth;
    }

    public void setSmallWidth(Integer smallWidth) {
        this.smallWidth = smallWidth;
    }

    /** Null reads as 0. */
    public int getSmallHeight() {
        return smallHeight == null ? 0 : smallHeight;
    }

    public void setSmallHeight(Integer smallHeight) {
        this.smallHeight = smallHeight;
    }

    public String getMediumUrl() {
        return mediumUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        this.mediumUrl = mediumUrl;
    }

    /** Null reads as 0. */
    public int getMediumWidth() {
        return mediumWidth == null ? 0 : mediumWidth;
    }

    public void setMediumWidth(Integer mediumWidth) {
        this.mediumWidth = mediumWidth;
    }

    /** Null reads as 0. */
    public int getMediumHeight() {
        return mediumHeight == null ? 0 : mediumHeight;
    }

    public void setMediumHeight(Integer mediumHeight) {
        this.mediumHeight = mediumHeight;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    /** Null reads as 0. */
    public int getLargeWidth() {
        return largeWidth == null ? 0 : largeWidth;
    }

    public void setLargeWidth(Integer largeWidth) {
        this.largeWidth = largeWidth;
    }

    /** Null reads as 0. */
    public int getLargeHeight() {
        return largeHeight == null ? 0 : largeHeight;
    }

    public void setLargeHeight(Integer largeHeight) {
        this.largeHeight = largeHeight;
    }

    public String getSmallSquareUrl() {
        return smallSquareUrl;
    }

    public void setSmallSquareUrl(String smallSquareUrl) {
        this.smallSquareUrl = smallSquareUrl;
    }

    public String getMediumSquareUrl() {
        return mediumSquareUrl;
    }

    public void setMediumSquareUrl(String mediumSquareUrl) {
        this.mediumSquareUrl = mediumSquareUrl;
    }

    public Integer getDominantColor() {
        return dominantColor;
    }

    public void setDominantColor(Integer dominantColor) {
        this.dominantColor = dominantColor;
    }

    public Integer getAdjustedDominantColor() {
        return adjustedDominantColor;
    }

    public void setAdjustedDominantColor(Integer adjustedDominantColor) {
        this.adjustedDominantColor = adjustedDominantColor;
    }

    public String getDocumentInfoJSON() {
        return documentInfoJSON;
    }

    public void setDocumentInfoJSON(String documentInfoJSON) {
        this.documentInfoJSON = documentInfoJSON;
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
        // Inside File, the simple name ContentValuesConverter resolves to the nested class rather
        // than the package interface, so this builds the File-specific converter.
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
            // Callers must pass a File; any other ContentValuesConvertible fails this cast with a
            // ClassCastException.
            File entity = (File) obj;
            ContentValues values = new ContentValues();

            // With a null id the ID column is absent from the values, so an insert built from them
            // carries no id at all.
            if (entity.getId() != null) {
                values.put(FileDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getPostId() != null) {
                values.put(FileDao.Properties.PostId.columnName, entity.getPostId());
            }
            if (entity.getUserId() != null) {
                values.put(FileDao.Properties.UserId.columnName, entity.getUserId());
            }
            if (entity.getType() != null) {
                values.put(FileDao.Properties.Type.columnName, entity.getType());
            }
            if (entity.getUsage() != null) {
                values.put(FileDao.Properties.Usage.columnName, entity.getUsage());
            }
            if (entity.getMime() != null) {
                values.put(FileDao.Properties.Mime.columnName, entity.getMime());
            }
            if (entity.getOriginalUrl() != null) {
                values.put(FileDao.Properties.OriginalUrl.columnName, entity.getOriginalUrl());
            }
            // The raw field is read here instead of getOriginalWidth, because that getter turns
            // null into 0 and would write 0 over a stored size. The same holds for every width and
            // height below.
            if (entity.originalWidth != null) {
                values.put(FileDao.Properties.OriginalWidth.columnName, entity.originalWidth);
            }
            if (entity.originalHeight != null) {
                values.put(FileDao.Properties.OriginalHeight.columnName, entity.originalHeight);
            }
            if (entity.getThumbnailUrl() != null) {
                values.put(FileDao.Properties.ThumbnailUrl.columnName, entity.getThumbnailUrl());
            }
            if (entity.getSmallUrl() != null) {
                values.put(FileDao.Properties.SmallUrl.columnName, entity.getSmallUrl());
            }
            if (entity.smallWidth != null) {
                values.put(FileDao.Properties.SmallWidth.columnName, entity.smallWidth);
            }
            if (entity.smallHeight != null) {
                values.put(FileDao.Properties.SmallHeight.columnName, entity.smallHeight);
            }
            if (entity.getMediumUrl() != null) {
                values.put(FileDao.Properties.MediumUrl.columnName, entity.getMediumUrl());
            }
            if (entity.mediumWidth != null) {
                values.put(FileDao.Properties.MediumWidth.columnName, entity.mediumWidth);
            }
            if (entity.mediumHeight != null) {
                values.put(FileDao.Properties.MediumHeight.columnName, entity.mediumHeight);
            }
            if (entity.getLargeUrl() != null) {
                values.put(FileDao.Properties.LargeUrl.columnName, entity.getLargeUrl());
            }
            if (entity.largeWidth != null) {
                values.put(FileDao.Properties.LargeWidth.columnName, entity.largeWidth);
            }
            if (entity.largeHeight != null) {
                values.put(FileDao.Properties.LargeHeight.columnName, entity.largeHeight);
            }
            if (entity.getSmallSquareUrl() != null) {
                values.put(FileDao.Properties.SmallSquareUrl.columnName, entity.getSmallSquareUrl());
            }
            if (entity.getMediumSquareUrl() != null) {
                values.put(FileDao.Properties.MediumSquareUrl.columnName, entity.getMediumSquareUrl());
            }
            if (entity.getDominantColor() != null) {
                values.put(FileDao.Properties.DominantColor.columnName, entity.getDominantColor());
            }
            if (entity.getAdjustedDominantColor() != null) {
                values.put(FileDao.Properties.AdjustedDominantColor.columnName, entity.getAdjustedDominantColor());
            }
            if (entity.getDocumentInfoJSON() != null) {
                values.put(FileDao.Properties.DocumentInfoJSON.columnName, entity.getDocumentInfoJSON());
            }
            if (entity.getCreatedAt() != null) {
                values.put(FileDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(FileDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path FILE.
     */
    public static Uri uri() {
        // Every call reads the scheme and authority from the data manager again and builds a fresh
        // Uri, so all File instances share one table URI.
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("FILE");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    /**
     * An image by type, or by a mime type starting with "image/".
     */
    public boolean isTypeImage() {
        // Type is checked first, so a file marked as an image counts even when its mime type is
        // null or not an image type.
        if (TYPE_IMAGE.equals(type)) {
            return true;
        }
        // Locale.ROOT keeps the lowercase conversion independent of the device language. For
        // example, "IMAGE/PNG" becomes "image/png" and matches, while "application/pdf" does not.
        return mime != null && mime.toLowerCase(Locale.ROOT).startsWith("image/");
    }

    /**
     * The medium square variant, else the medium one, else the original URL.
     */
    public String getMediumSquareFallbackUrl() {
        // A file from createLocalImage has only originalUrl among its URLs, so for it this returns
        // the local path.
        if (mediumSquareUrl != null) {
            return mediumSquareUrl;
        }
        if (mediumUrl != null) {
            return mediumUrl;
        }
        return originalUrl;
    }

    /**
     * The dominant colour as an opaque ARGB int, or 0 when unknown.
     */
    public int safeGetDominantColor() {
        return dominantColor == null ? 0 : dominantColor;
    }

    /**
     * The adjusted dominant colour as an opaque ARGB int, or 0 when unknown.
     */
    public int safeGetAdjustedDominantColor() {
        return adjustedDominantColor == null ? 0 : adjustedDominantColor;
    }

    public void insert(ContentResolver contentResolver) {
        // The id is replaced by the last path segment of the URI the provider returns for the new
        // row, read the same way as getIdFromUri. After this call the object holds whatever id
        // that URI carries.
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }

    public void update(ContentResolver contentResolver) {
        // Matches the row on the ID column with the current id. Only non-null fields are in the
        // values, so fields that are null here keep their stored values.
        contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
    }

    /**
     * Updates the row with this id, or inserts it when there is none.
     */
    public void insertOrUpdate(ContentResolver contentResolver) {
        // This reads the row first, costing a query plus a write;
        // ContentResolverUtils.bulkInsertOrUpdate instead tries the update and inserts only when
        // no row changed. A null id skips the query and always inserts.
        if (getId() != null && getFileWithId(getId(), contentResolver) != null) {
            update(contentResolver);
        } else {
            insert(contentResolver);
        }
    }

    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        // The only condition is equality on ID, so only rows whose ID equals this file's id are
        // removed.
        queryBuilder.eq(FileDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    /**
     * Puts this file in the upload queue of its post and returns its queue row; null for a file
     * that is already on the server. testFail is kept on the queue row, for the upload service to
     * fail the upload on purpose.
     */
    public QueueUploadFile queueFileForUpload(Context context, boolean testFail) {
        // The file goes in as a one-element list, together with its own postId and testFail, and
        // the fourth argument is passed as false. The queue method returns the rows it queued, and
        // an empty result becomes null.
        List<QueueUploadFile> queued = QueueUploadFile.queueFileForUpload(getPostId(), Arrays.asList(this), context, false, testFail);
        return queued.isEmpty() ? null : queued.get(0);
    }

    /**
     * Null for a null id or when no row has it.
     */
    public static File getFileWithId(String fileId, ContentResolver contentResolver) {
        // Returning early keeps an equality condition on a null id from ever being built.
        if (fileId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(FileDao.Properties.Id, fileId);
        List<File> files = getFileListWithQuery(queryBuilder, contentResolver);
        // If several rows share the id, the first row the cursor returns wins.
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * The files linked to the post, in the order their links were inserted. Links to files that
     * are not stored are skipped.
     */
    public static List<File> filesOfPost(String postId, ContentResolver contentResolver) {
        List<File> ordered = new ArrayList<>();
        // Trace: the links give ["b","a","c"], and only a and b are stored. The IN query returns a
        // and b in whatever order the provider chooses; the map indexes them by id; walking
        // fileIds then yields [b, a], with c dropped. A link id that appears twice adds the same
        // File object twice.
        List<String> fileIds = PostFile.fileIdsOfPost(postId, contentResolver);
        // An empty id list returns early, which also avoids building an IN condition with no
        // values.
        if (fileIds.isEmpty()) {
            return ordered;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.in(FileDao.Properties.Id, fileIds);
        Map<String, File> byId = new HashMap<>();
        for (File file : getFileListWithQuery(queryBuilder, contentResolver)) {
            byId.put(file.getId(), file);
        }
        for (String fileId : fileIds) {
            File file = byId.get(fileId);
            if (file != null) {
                ordered.add(file);
            }
        }
        return ordered;
    }

    public static void bulkInsertOrUpdate(List<File> files, ContentResolver contentResolver) {
        // Upserts each file by ID through the File converter. A file with a null id is always
        // inserted, and null fields don't overwrite stored columns.
        ContentResolverUtils.bulkInsertOrUpdate(files, uri(), new File.ContentValuesConverter(), FileDao.Properties.Id, contentResolver);
    }

    public static File createLocalImage(String path, Context context) {
        return createLocalImage(path, context, null);
    }

    /**
     * Stores a new image file for the local path, with a local id, the path as originalUrl, its
     * pixel size when the image can be read, and postId (may be null). Returns the stored file.
     */
    public static File createLocalImage(String path, Context context, String postId) {
        File file = new File();
        // The id is set before the insert, so the converter writes the UUID into the ID column,
        // and isLocalId reports true while the id stays a UUID.
        file.createLocalId();
        file.setPostId(postId);
        file.setType(TYPE_IMAGE);
        file.setMime(mimeTypeForPath(path));
        file.setOriginalUrl(path);

        if (path != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the image bounds into outWidth
            // and outHeight and allocates no pixels, so even a large photo costs no bitmap memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // When the file is missing or can't be decoded, the reported sizes are not positive,
            // so width and height stay null and the getters read them as 0.
            if (options.outWidth > 0 && options.outHeight > 0) {
                file.setOriginalWidth(options.outWidth);
                file.setOriginalHeight(options.outHeight);
            }
        }

        // A single Date serves both fields, so createdAt and updatedAt are equal on a new file.
        java.util.Date now = DateUtils.getDateInUTC(new java.util.Date());
        file.setCreatedAt(now);
        file.setUpdatedAt(now);
        // Inserts through the context's content resolver; the returned object is the one just
        // inserted, with its id taken from the insert URI.
        file.insert(context.getContentResolver());
        return file;
    }

    /**
     * The mime type for the path's extension, "image/jpeg" when it is unknown.
     */
    public static String mimeTypeForPath(String path) {
        String mimeType = null;
        if (path != null) {
            // getFileExtensionFromUrl can return an empty string for a path it doesn't accept as a
            // URL, such as a name with a space. The extension is then taken after the last dot
            // instead, so "/dcim/My Photo.PNG" gives "PNG".
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            if (extension == null || extension.isEmpty()) {
                int dot = path.lastIndexOf('.');
                extension = dot >= 0 ? path.substring(dot + 1) : null;
            }
            if (extension != null && !extension.isEmpty()) {
                // The extension is lowercased before the lookup because MimeTypeMap matches
                // extensions case-sensitively against lowercase keys. "PNG" becomes "png" and maps
                // to "image/png".
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            }
        }
        // A null path, a path with no dot, or an extension MimeTypeMap doesn't know all end up as
        // "image/jpeg".
        return mimeType == null ? "image/jpeg" : mimeType;
    }

    private static List<File> getFileListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<File> files = new ArrayList<>();
        // getCursorForQuery applies the builder's projection, selection, arguments and sort order
        // to the FILE URI.
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return files;
        }
        try {
            while (cursor.moveToNext()) {
                // staticReadEntity reads the File columns starting at offset 0, so the cursor's
                // columns must begin in FileDao's column order.
                files.add(FileDao.staticReadEntity(cursor, 0));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws. A null cursor
            // from the provider returns an empty list before this point.
            cursor.close();
        }
        return files;
    }
    // KEEP METHODS END
}
