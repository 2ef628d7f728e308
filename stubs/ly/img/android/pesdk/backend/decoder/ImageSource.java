/** Stand-in for the img.ly PESDK ImageSource, which no registry serves: holds the image Uri. */
package ly.img.android.pesdk.backend.decoder;

import android.net.Uri;

/**
 * Where an image comes from. The stand-in only keeps the Uri; it decodes nothing.
 */
public class ImageSource {

    private final Uri mUri;

    private ImageSource(Uri uri) {
        mUri = uri;
    }

    public static ImageSource create(Uri uri) {
        return new ImageSource(uri);
    }
}
