/** Stand-in for the img.ly PESDK editor activity, which no registry serves: hands the image back unchanged. */
package ly.img.android.pesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Finishes at once with RESULT_OK and the image it was started with as "RESULT_IMAGE_URI".
 * Must be declared in the manifest.
 */
public class ImgLyActivity extends Activity {

    /**
     * The Uri of the image to edit, set by PhotoEditorBuilder.
     */
    public static final String EXTRA_SOURCE_IMAGE_URI = "ly.img.android.pesdk.SOURCE_IMAGE_URI";

    public static final String RESULT_IMAGE_URI = "RESULT_IMAGE_URI";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE_IMAGE_URI);
        Intent result = new Intent();
        result.putExtra(RESULT_IMAGE_URI, source);
        setResult(RESULT_OK, result);
        finish();
    }
}
