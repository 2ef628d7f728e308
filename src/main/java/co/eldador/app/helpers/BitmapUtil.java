package co.eldador.app.helpers;

import co.eldador.app.FokoApplication;

import java.io.File;
import java.util.Locale;

/**
 * Paths of images on the device: whether an image URL is local, and where a resized copy of a
 * local image is written before upload.
 */
public class BitmapUtil {

    private static final String RESIZED_DIR = "resized";

    private BitmapUtil() {

    }

    /**
     * True for a plain path ("/storage/…"), a file URI ("file:///…") and a content URI
     * ("content://…"); false for http(s) URLs and null.
     */
    public static boolean isLocalPath(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        return lower.startsWith("/") || lower.startsWith("file:") || lower.startsWith("content:");
    }

    /**
     * A file in the app's cache for the copy of localPath at the given size, e.g. size "LARGE" of
     * ".../IMG_1.jpg" gives "&lt;cache&gt;/resized/IMG_1_3f2a9c_LARGE.jpg". The hash of the whole
     * path keeps two sources with the same name apart. The directory is created if needed.
     */
    public static String localPathForSize(String localPath, String size) {
        File dir = new File(FokoApplication.getContext().getCacheDir(), RESIZED_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = localPath == null ? "image" : localPath.substring(localPath.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // Only characters that are safe in a file name are kept.
        name = name.replaceAll("[^A-Za-z0-9_-]", "_");
        String hash = Integer.toHexString(localPath == null ? 0 : localPath.hashCode());
        return new File(dir, name + "_" + hash + "_" + size + ".jpg").getAbsolutePath();
    }
}
