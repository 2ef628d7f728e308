package co.eldador.app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.dao.File;
import co.eldador.app.dao.Post;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.SafeAsyncTask;

import com.bumptech.glide.Glide;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shares a post outside the app through the system share sheet: its photo as a JPEG, or a link
 * that opens the post in the web app and, through DispatchActivity's deep links, in this app. The
 * photo is first copied to a temporary file in the "share" directory of the app's cache, which the
 * receiving app reads through the FileProvider; deleteTempShareFile removes it.
 */
public class ShareHelper {

    private static final String TAG = "ShareHelper";

    /**
     * The web app; a post is at WEB_BASE_URL/launch/communities/{id}/channels/{id}/posts/{id},
     * the form DeepLink parses.
     */
    private static final String WEB_BASE_URL = "https://app.example";

    private static final String SHARE_DIR = "share";

    private ShareHelper() {

    }

    /**
     * The local original is used while it is still on the device, otherwise the large size from
     * the server. The image is fetched in the background; the share sheet opens when it is ready,
     * or a toast tells of a failure.
     */
    public static void sharePhoto(final Activity activity, File file, String postId) {
        final String source = file.getOriginalUrl() != null && BitmapUtil.isLocalPath(file.getOriginalUrl())
                ? file.getOriginalUrl()
                : (file.getLargeUrl() != null ? file.getLargeUrl() : file.getOriginalUrl());
        final String fileName = "post_" + postId + ".jpg";
        final Context appContext = activity.getApplicationContext();

        new SafeAsyncTask() {
            @Override
            protected Object doInBackground() throws Exception {
                java.io.File cached = Glide.with(appContext).asFile().load(source).submit().get();
                deleteTempShareFile();
                java.io.File dir = getShareDir();
                if (!dir.exists() && !dir.mkdirs()) {
                    throw new IOException("Could not create " + dir);
                }
                java.io.File shareFile = new java.io.File(dir, fileName);
                copy(cached, shareFile);
                return ImageHelper.getOutputMediaFileProviderUri(shareFile);
            }

            @Override
            protected void onPostExecute(Exception e, Object result) {
                if (e != null) {
                    Logger.e(TAG, e);
                    Toast.makeText(appContext, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, (Uri) result);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, null));
            }
        }.execute();
    }

    /**
     * Nothing is shared when the post is not stored locally.
     */
    public static void shareTextPost(Activity activity, String postId) {
        Post post = Post.getPostWithId(postId, activity.getContentResolver());
        if (post == null) {
            return;
        }
        String link = WEB_BASE_URL + "/launch/communities/" + post.getCommunityId()
                + "/channels/" + post.getPostChannelId()
                + "/posts/" + post.getId();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Removes every temporary share file; safe to call when there is none.
     */
    public static void deleteTempShareFile() {
        java.io.File[] files = getShareDir().listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            if (!file.delete()) {
                Logger.i(TAG, "Could not delete " + file);
            }
        }
    }

    private static java.io.File getShareDir() {
        return new java.io.File(FokoApplication.getContext().getCacheDir(), SHARE_DIR);
    }

    private static void copy(java.io.File from, java.io.File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out;
        try {
            out = new FileOutputStream(to);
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
    }
}
