/*
 * Uploads a local file as a multipart request through the file REST service, publishing byte-level
 * progress on the event bus, then stores the server's file record locally and hands it to the
 * notifier. The constructor fills in a missing MIME type from the media store and builds a tagging
 * HTTP client, so cancelTask can cancel every request this task made. startUpload, reached through
 * go or upload, wraps the file in a counting body whose writes drive the progress listener.
 * createTask picks the image subclass for image files.
 */
package co.eldador.app.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import co.eldador.app.dao.File;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Post;
import co.eldador.app.events.file.FileUploadCanceledEvent;
import co.eldador.app.events.file.FileUploadProgressEvent;
import co.eldador.app.fokoud.FileService;
import co.eldador.app.fokoud.RestAPIFactory;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class FileUploadTask extends Task {

    /**
     * Receives the file id and the running total of bytes written so far, not a per-chunk amount.
     */
    public interface ProgressListener {
        void transferred(String fileId, long progress);
    }

    protected String mFilePath;
    private String mMimeType;
    protected long mTotalSize;
    protected File mFile;
    protected Post mPost;
    protected FileService mFileService;
    protected FileService.Usage mUsage;
    protected OkHttpClientExt mClientExt;

    protected ProgressListener mListener;

    /**
     * Request body that streams the file in 4096-byte chunks and reports the cumulative count
     * after each one; a 10000-byte file reports 4096, 8192, then 10000.
     */
    public class CountingTypeFile extends TypedFile {

        private static final int BUFFER_SIZE = 4096;
        private final ProgressListener mProgressListener;

        public CountingTypeFile(String mimeType, java.io.File file, ProgressListener listener) {
            super(mimeType, file);
            mProgressListener = listener;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            long total = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            FileInputStream in = new FileInputStream(super.file());
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    total += read;
                    // Without a local file record, progress is reported under an empty id.
                    if (mFile != null) {
                        mProgressListener.transferred(mFile.getId(), total);
                    } else {
                        mProgressListener.transferred("", total);
                    }
                    // Progress is reported before the chunk is written and flushed, so a count can
                    // run slightly ahead of the bytes actually sent.
                    out.write(buffer, 0, read);
                    out.flush();
                }
            } finally {
                in.close();
            }
        }

    }

    // Tags every request so that all calls of this task can be cancelled together
    protected class OkHttpClientExt extends OkHttpClient {
        /**
         * One tag object per client, so cancelling it reaches only this task's requests.
         */
        public Object TASK_TAG = new Object();

        @Override
        public Call newCall(Request request) {
            Request.Builder builder = request.newBuilder();
            builder.tag(TASK_TAG);
            request = builder.build();
            return super.newCall(request);
        }
    }

    /**
     * localFile may be null; then no post is looked up and progress events carry no parent post
     * id.
     */
    public FileUploadTask(Notifier n, Context context, String filePath, String mimeType, FileService.Usage usage, File localFile) {
        super(n, context);
        mFile = localFile;
        mUsage = usage;
        mFilePath = filePath;
        mMimeType = mimeType;

        // The media store lookup only finds files indexed as external images, so other files keep
        // a null or empty type.
        if (mMimeType == null || mMimeType.isEmpty()) {
            Uri u = getUriFromPath(mFilePath);
            if (u != null) {
                mMimeType = resolver.getType(u);
            }
        }

        mClientExt = new OkHttpClientExt();
        mFileService = RestAPIFactory.create(FileService.class, mClientExt);

        if (mFile != null) {
            mPost = Post.getPostWithId(mFile.getPostId(), resolver);
        }
    }

    protected File startUpload() {
        try {
            java.io.File f = new java.io.File(mFilePath);
            // The total size is read once before the upload and paired with every progress count;
            // a missing file gives 0.
            mTotalSize = f.length();

            // Progress events include the parent post id of the file's post when one was found at
            // construction.
            mListener = (fileId, transferred) -> {
                if (mPost != null) {
                    EventBus.getDefault().post(new FileUploadProgressEvent(transferred, mTotalSize, fileId, mPost.getParentPostId()));
                } else {
                    EventBus.getDefault().post(new FileUploadProgressEvent(transferred, mTotalSize, fileId));
                }
            };

            co.eldador.app.fokoud.models.File response = mFileService.uploadFile(FileService.UploadType.MULTIPART.getValue(),
                    mUsage.getValue(),
                    new CountingTypeFile(mMimeType, f, mListener));

            // The server record becomes a new local row that keeps the local path as its original
            // URL, the value createTask reads back as the upload path.
            File writtenLocal = FokoudModelConverter.toDAOFile(response);
            writtenLocal.setOriginalUrl(mFilePath);
            writtenLocal.insert(resolver);

            if (notifier != null)
                notifier.notifySuccess(writtenLocal);

            return writtenLocal;
        } catch (RetrofitError re) {
            if (notifier != null)
                notifier.notifyError(re);
        } catch (Exception e) {
            if (notifier != null)
                notifier.notifyError(e);
        }
        return null;
    }

    public File upload() {
        return (File) go();
    }

    /**
     * Cancellation runs on the client's dispatcher executor rather than the caller's thread, and
     * the canceled event is posted at once without waiting for it.
     */
    public void cancelTask() {
        if (mClientExt != null) {
            mClientExt.getDispatcher().getExecutorService().execute(() -> mClientExt.cancel(mClientExt.TASK_TAG));
        }
        EventBus.getDefault().post(new FileUploadCanceledEvent(mFile.getId()));
    }

    /**
     * Both paths upload from the file's original URL; only the non-image path passes the stored
     * MIME type.
     */
    public static FileUploadTask createTask(Notifier n, Context c, File f, FileService.Usage usage) {
        if (f.isTypeImage()) {
            return new ImageUploadTask(n, c, f.getOriginalUrl(), usage, f);
        } else {
            return new FileUploadTask(n, c, f.getOriginalUrl(), f.getMime(), usage, f);
        }
    }

    @Override
    public Object go() {
        return startUpload();
    }

    /**
     * Finds the external image media row whose data column matches the path and returns its
     * content URI, or null when none matches; the cursor is closed on both paths.
     */
    protected Uri getUriFromPath(String path) {
        Uri externalUri = MediaStore.Images.Media.getContentUri("external");
        String[] projection = {MediaStore.MediaColumns._ID};
        Cursor c = resolver.query(externalUri,
                projection,
                MediaStore.Images.ImageColumns.DATA + " LIKE ?",
                new String[]{path},
                null);
        if (c != null && c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndex(projection[0]));
            c.close();
            return Uri.parse(externalUri.toString() + "/" + id);
        }
        if (c != null) {
            c.close();
        }
        return null;
    }

}
