/** Stand-in for the img.ly PESDK load settings, which no registry serves: holds the image to edit. */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

/**
 * The image the editor opens. PhotoEditorBuilder reads it back to start the editor.
 */
public class EditorLoadSettings {

    private Uri mImageSource;

    public void setImageSource(Uri imageSource) {
        mImageSource = imageSource;
    }

    public Uri getImageSource() {
        return mImageSource;
    }
}
