package co.eldador.app.helpers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import co.eldador.app.FokoApplication;
import co.eldador.app.fokoud.FileService;
import co.eldador.app.fokoud.models.ImageInfo;
import co.eldador.app.utilities.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Image files on the device: where the camera writes a new photo and the URIs it is handed as,
 * file-scheme conversions, the resized JPEG made before an upload, and the paths returned by the
 * image picker. Files are shared with other apps through the FileProvider declared under
 * FILE_PROVIDER_AUTHORITY_SUFFIX, which serves the app's files, cache and external Pictures
 * directories.
 */
public class ImageHelper {

    private static final String TAG = "ImageHelper";

    public static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * The FileProvider authority is the package name plus this, e.g. "co.eldador.app.fileprovider".
     */
    public static final String FILE_PROVIDER_AUTHORITY_SUFFIX = ".fileprovider";

    private static final String FILE_SCHEME = "file://";

    /**
     * The image picker (MultiImageSelectorActivity) returns the chosen paths under this extra.
     */
    private static final String EXTRA_SELECT_RESULT = "select_result";

    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 10;
    private static final float SHRINK_STEP = 0.8f;
    private static final int MIN_DIMENSION = 100;

    private ImageHelper() {

    }

    /**
     * A new, not yet existing file "IMG_yyyyMMdd_HHmmss_SSS.jpg" in the app's external Pictures
     * directory, or in "Pictures" under the app's files directory when there is no external
     * storage. Null for a type other than MEDIA_TYPE_IMAGE or when the directory cannot be made.
     */
    public static File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        Context context = FokoApplication.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.i(TAG, "Could not create " + dir);
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The plain file URI, "file:///…", which the app keeps as the photo's path.
     */
    public static Uri getOutputMediaFileUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * A content URI for the file that another app (the camera) may be granted access to. The file
     * must lie in a directory the FileProvider's paths resource lists.
     */
    public static Uri getOutputMediaFileProviderUri(File file) {
        Context context = FokoApplication.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_AUTHORITY_SUFFIX, file);
    }

    /**
     * "/a/b.jpg" gives "file:///a/b.jpg"; a path that already has the scheme, and null, are
     * returned as they are.
     */
    public static String addFileScheme(String path) {
        if (path == null || path.startsWith(FILE_SCHEME)) {
            return path;
        }
        return FILE_SCHEME + path;
    }

    /**
     * "file:///a/b%20c.jpg" gives "/a/b c.jpg" (the URI is decoded). Anything without the file
     * scheme, and null, are returned as they are.
     */
    public static String removeFileScheme(String path) {
        if (path == null || !path.startsWith(FILE_SCHEME)) {
            return path;
        }
        String decoded = Uri.parse(path).getPath();
        return decoded != null ? decoded : path.substring(FILE_SCHEME.length());
    }

    /**
     * Writes bitmap, the decoded image at path, to outPath as an upright JPEG whose longest side is
     * at most size.maxDimension and whose file is at most maxFileSizeBytes. The EXIF orientation of
     * path is applied, since the written file carries none. The quality goes down from 90 in steps
     * of 10 until the file fits; if it still does not fit at 10, the image is shrunk by a fifth and
     * the qualities are tried again. The source bitmap is left for the caller to recycle.
     *
     * @return the written file, with its path as url
     * @throws FileNotFoundException when outPath cannot be opened for writing
     */
    public static ImageInfo createResizedPostImage(String path, Bitmap bitmap, String outPath,
                                                   FileService.Size size, int maxFileSizeBytes) throws FileNotFoundException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longestSide = Math.max(width, height);
        float scale = longestSide > size.maxDimension ? (float) size.maxDimension / longestSide : 1f;
        int rotation = getExifRotation(path);

        byte[] jpeg;
        while (true) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation);
            Bitmap resized = scale == 1f && rotation == 0
                    ? bitmap
                    : Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            try {
                jpeg = compressToFit(resized, maxFileSizeBytes);
            } finally {
                if (resized != bitmap) {
                    resized.recycle();
                }
            }
            if (jpeg.length <= maxFileSizeBytes || longestSide * scale * SHRINK_STEP < MIN_DIMENSION) {
                break;
            }
            scale *= SHRINK_STEP;
        }

        FileOutputStream out = new FileOutputStream(outPath);
        try {
            out.write(jpeg);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + outPath, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Logger.e(TAG, e);
            }
        }

        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setUrl(outPath);
        return imageInfo;
    }

    /**
     * The paths the image picker returned, in the order chosen; empty when there are none.
     */
    public static List<String> imagePathFromGalleryResults(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        List<String> selected = data.getStringArrayListExtra(EXTRA_SELECT_RESULT);
        if (selected != null) {
            paths.addAll(selected);
        }
        return paths;
    }

    /**
     * The smallest JPEG at or above MIN_QUALITY that fits, or the one at MIN_QUALITY.
     */
    private static byte[] compressToFit(Bitmap bitmap, int maxFileSizeBytes) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int quality = START_QUALITY; ; quality -= QUALITY_STEP) {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            if (bytes.size() <= maxFileSizeBytes || quality - QUALITY_STEP < MIN_QUALITY) {
                return bytes.toByteArray();
            }
        }
    }

    /**
     * Degrees clockwise from the image's EXIF orientation: 0, 90, 180 or 270. Paths, file URIs and
     * content URIs (from API 24) are read; anything unreadable gives 0.
     */
    private static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            if (path.startsWith("content:")) {
                if (Build.VERSION.SDK_INT >= 24) {
                    InputStream in = FokoApplication.getCR().openInputStream(Uri.parse(path));
                    if (in != null) {
                        try {
                            orientation = new ExifInterface(in).getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        } finally {
                            in.close();
                        }
                    }
                }
            } else {
                orientation = new ExifInterface(removeFileScheme(path)).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }
        } catch (IOException | RuntimeException e) {
            Logger.i(TAG, "No EXIF orientation for " + path);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
