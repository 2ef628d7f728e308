package co.eldador.app.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.fokoud.DocumentService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.helpers.BitmapUtil;
import co.eldador.app.helpers.ImageHelper;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Opens a document in another app. A document still on the device (not yet uploaded) is opened
 * from its local file. Otherwise it is marked as viewed on the server, downloaded from its url into
 * "documents/&lt;id&gt;/&lt;name&gt;" under the app's cache (replacing an earlier copy), and handed
 * to an ACTION_VIEW activity through the FileProvider, with the MIME type of its extension. When
 * done, successful or not, a LoadedEvent is posted on the active fragment bus so the screen can
 * hide its spinner; a failure also shows a toast.
 */
public class DocumentLoader extends SafeAsyncTask {

    private static final String TAG = "DocumentLoader";

    private static final String DOCUMENTS_DIR = "documents";
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Posted on FokoApplication.getActiveFragmentBus() when loading has ended.
     */
    public static class LoadedEvent {
    }

    private final Context mContext;
    private final Document mDocument;

    public DocumentLoader(Context context, Document document) {
        mContext = context;
        mDocument = document;
    }

    /**
     * @return the Uri to view
     */
    @Override
    protected Object doInBackground() throws Exception {
        String url = mDocument.getUrl();
        if (url == null) {
            throw new IOException("Document has no url");
        }
        if (BitmapUtil.isLocalPath(url)) {
            if (url.startsWith("content:")) {
                return Uri.parse(url);
            }
            File file = new File(ImageHelper.removeFileScheme(url));
            if (!file.exists()) {
                throw new IOException("Missing local document " + file);
            }
            return ImageHelper.getOutputMediaFileProviderUri(file);
        }

        markAsViewed();
        return ImageHelper.getOutputMediaFileProviderUri(download(url));
    }

    @Override
    protected void onPostExecute(Exception e, Object result) {
        FokoApplication.getActiveFragmentBus().post(new LoadedEvent());

        if (e != null) {
            Logger.e(TAG, e);
            showError();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType((Uri) result, getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, ex);
            showError();
        }
    }

    /**
     * The viewer count is only a statistic, so a failure here does not stop the document opening.
     */
    private void markAsViewed() {
        if (mDocument.getId() == null) {
            return;
        }
        try {
            RestAPIFactory.create(DocumentService.class).mark(mDocument.getId(), new DummyBody());
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private File download(String url) throws IOException {
        String folder = mDocument.getId() != null ? mDocument.getId() : Integer.toHexString(url.hashCode());
        File dir = new File(new File(mContext.getCacheDir(), DOCUMENTS_DIR), folder);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        File file = new File(dir, getFileName(url));

        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Download failed with HTTP " + response.code() + ": " + url);
        }

        InputStream in = response.body().byteStream();
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
            in.close();
        }
        return file;
    }

    /**
     * The document's name, else the last segment of its url, with characters that are not allowed
     * in a file name replaced by '_'.
     */
    private String getFileName(String url) {
        String name = mDocument.getName();
        if (name == null || name.trim().isEmpty()) {
            name = Uri.parse(url).getLastPathSegment();
        }
        if (name == null || name.trim().isEmpty()) {
            name = "document";
        }
        return name.trim().replaceAll("[/\\\\:*?\"<>|]", "_");
    }

    /**
     * From the extension of the name or url, e.g. "pdf" gives "application/pdf"; unknown gives
     * "*&#47;*" so that any viewer may offer itself.
     */
    private String getMimeType() {
        for (String name : new String[]{mDocument.getName(), mDocument.getUrl()}) {
            int dot = name != null ? name.lastIndexOf('.') : -1;
            if (dot >= 0) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        name.substring(dot + 1).toLowerCase(Locale.ROOT));
                if (type != null) {
                    return type;
                }
            }
        }
        return "*/*";
    }

    private void showError() {
        Toast.makeText(mContext, mContext.getString(R.string.error_document_loading), Toast.LENGTH_SHORT).show();
    }
}
