package co.eldador.app.helpers;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.PopupMenu;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.UploadService;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.dao.File;
import co.eldador.app.dao.QueueUploadFile;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.ui.activities.DocumentDetailsActivity;
import co.eldador.app.ui.fragments.BaseFragment;
import co.eldador.app.ui.fragments.ShareFragment;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Documents picked with the system document browser (request 301) and the My Docs overflow menu.
 * A picked document is copied into "documents/&lt;uuid&gt;/&lt;name&gt;" under the app's files
 * directory, stored as a local File and queued for upload; the outcome is posted on the default
 * EventBus as a FileProcessingCompleteEvent per document, or a FileProcessingTooLargeEvent for one
 * over MAX_DOCUMENT_SIZE_BYTES.
 */
public class DocumentHelper {

    private static final String TAG = "DocumentHelper";

    private static final String DOCUMENTS_DIR = "documents";

    /**
     * 100 MB. Larger documents are refused before they are copied.
     */
    private static final long MAX_DOCUMENT_SIZE_BYTES = 100L * 1024 * 1024;

    /**
     * The user list type of a document's viewers in UserListActivity.
     */
    private static final int USER_LIST_TYPE_DOCUMENT_VIEWERS = 2;

    /**
     * One picked document has been processed. On success it carries the local File and its queued
     * upload; on failure both are null.
     */
    public static class FileProcessingCompleteEvent {
        private final Uri mUri;
        private final File mLocalFile;
        private final QueueUploadFile mQueueUploadFile;
        private final boolean mSuccess;

        public FileProcessingCompleteEvent(Uri uri, File localFile, QueueUploadFile queueUploadFile, boolean success) {
            mUri = uri;
            mLocalFile = localFile;
            mQueueUploadFile = queueUploadFile;
            mSuccess = success;
        }

        public boolean isSuccess() {
            return mSuccess;
        }

        /**
         * The document as picked, for getFileName.
         */
        public Uri getUri() {
            return mUri;
        }

        public File getLocalFile() {
            return mLocalFile;
        }

        public QueueUploadFile getQueueUploadFile() {
            return mQueueUploadFile;
        }
    }

    /**
     * One picked document was over MAX_DOCUMENT_SIZE_BYTES and was left out.
     */
    public static class FileProcessingTooLargeEvent {
    }

    private DocumentHelper() {

    }

    /**
     * Processes the documents of a 301 result. The size check runs at once, so a too-large event
     * is posted before this returns; the rest are copied in the background behind the fragment's
     * loading indicator, which the complete events' handlers hide. The upload service is started
     * once they are queued. ShareFragment has already taken the images among them as photos
     * (getDocumentImagePaths), so for it images are skipped.
     */
    public static void processOpenedDocuments(BaseFragment fragment, Intent data) {
        final Context context = fragment.getContext().getApplicationContext();
        final ContentResolver resolver = context.getContentResolver();
        boolean skipImages = fragment instanceof ShareFragment;

        final List<Uri> uris = new ArrayList<>();
        for (Uri uri : getUris(data)) {
            if (skipImages && isImage(resolver, uri)) {
                continue;
            }
            Long size = getSize(resolver, uri);
            if (size != null && size > MAX_DOCUMENT_SIZE_BYTES) {
                EventBus.getDefault().post(new FileProcessingTooLargeEvent());
                continue;
            }
            uris.add(uri);
        }
        if (uris.isEmpty()) {
            return;
        }

        fragment.showLoadingIndicator();
        AsyncExecutor.create().execute(() -> {
            for (Uri uri : uris) {
                processDocument(context, uri);
            }
            UploadService.start();
        });
    }

    /**
     * The display name the provider gives, else the last segment of the URI, e.g. "report.pdf".
     */
    public static String getFileName(Uri uri, Context context) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                Logger.e(TAG, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * The picked documents that are images, as URI strings, in the order picked. Read access to
     * them is made persistent where the provider allows it, because they are uploaded later.
     */
    public static List<String> getDocumentImagePaths(Intent data) {
        List<String> paths = new ArrayList<>();
        ContentResolver resolver = FokoApplication.getCR();
        for (Uri uri : getUris(data)) {
            if (!isImage(resolver, uri)) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= 19
                    && (data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                try {
                    resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException e) {
                    Logger.i(TAG, "No persistable permission for " + uri);
                }
            }
            paths.add(uri.toString());
        }
        return paths;
    }

    /**
     * The My Docs menu of a document: its details screen, and the list of who viewed it.
     */
    public static void showMyDocsOverflow(final Context context, View anchor, final Document document) {
        PopupMenu popup = new PopupMenu(context, anchor);
        final MenuItem details = popup.getMenu().add(R.string.document_details);
        final MenuItem viewers = popup.getMenu().add(R.string.see_viewers);
        popup.setOnMenuItemClickListener(item -> {
            if (item == details) {
                Intent intent = new Intent(context, DocumentDetailsActivity.class);
                intent.putExtra("document", document);
                intent.putExtra("documentId", document.getId());
                context.startActivity(intent);
                return true;
            } else if (item == viewers) {
                Invoker.storeAndExecute(new LaunchUserListViewCommand(context, null, document.getId(),
                        USER_LIST_TYPE_DOCUMENT_VIEWERS));
                return true;
            }
            return false;
        });
        popup.show();
    }

    /**
     * Posts one FileProcessingCompleteEvent, or a FileProcessingTooLargeEvent when the copy turns
     * out larger than the limit (the provider did not tell the size).
     */
    private static void processDocument(Context context, Uri uri) {
        java.io.File copy = null;
        try {
            java.io.File dir = new java.io.File(new java.io.File(context.getFilesDir(), DOCUMENTS_DIR),
                    UUID.randomUUID().toString());
            if (!dir.mkdirs()) {
                throw new IOException("Could not create " + dir);
            }
            String name = getFileName(uri, context);
            if (name == null || name.trim().isEmpty()) {
                name = "document";
            }
            copy = new java.io.File(dir, name.trim().replaceAll("[/\\\\:*?\"<>|]", "_"));
            if (!copyContent(context.getContentResolver(), uri, copy)) {
                delete(copy);
                EventBus.getDefault().post(new FileProcessingTooLargeEvent());
                return;
            }

            File localFile = new File();
            localFile.createLocalId();
            localFile.setOriginalUrl(copy.getAbsolutePath());
            localFile.setMime(getMimeType(context.getContentResolver(), uri, copy.getName()));
            localFile.insert(context.getContentResolver());
            QueueUploadFile queued = localFile.queueFileForUpload(context, false);

            EventBus.getDefault().post(new FileProcessingCompleteEvent(uri, localFile, queued, true));
        } catch (Exception e) {
            Logger.e(TAG, e);
            delete(copy);
            EventBus.getDefault().post(new FileProcessingCompleteEvent(uri, null, null, false));
        }
    }

    /**
     * False, with a partial copy left for the caller to delete, when the content passes the limit.
     */
    private static boolean copyContent(ContentResolver resolver, Uri uri, java.io.File to) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out;
        try {
            out = new FileOutputStream(to);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                total += read;
                if (total > MAX_DOCUMENT_SIZE_BYTES) {
                    return false;
                }
                out.write(buffer, 0, read);
            }
            return true;
        } finally {
            out.close();
            in.close();
        }
    }

    private static void delete(java.io.File copy) {
        if (copy != null && copy.exists() && !copy.delete()) {
            Logger.i(TAG, "Could not delete " + copy);
        }
    }

    /**
     * A single pick comes as the intent's data, a multiple pick as its clip data.
     */
    private static List<Uri> getUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (data.getData() != null && !uris.contains(data.getData())) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static boolean isImage(ContentResolver resolver, Uri uri) {
        String type = getMimeType(resolver, uri, uri.getLastPathSegment());
        return type.startsWith("image/");
    }

    /**
     * The provider's type, else the type of the name's extension, else application/octet-stream.
     */
    private static String getMimeType(ContentResolver resolver, Uri uri, String name) {
        String type = null;
        try {
            type = resolver.getType(uri);
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        }
        if (type == null && name != null && name.lastIndexOf('.') >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        }
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Null when the provider does not tell.
     */
    private static Long getSize(ContentResolver resolver, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = uri.getPath();
            return path != null && new java.io.File(path).exists() ? new java.io.File(path).length() : null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
