/** Stand-in for cwac-cam2's CameraActivity, which no registry serves: delegates to the system camera. */
package com.commonsware.cwac.cam2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ResultReceiver;
import android.provider.MediaStore;

/**
 * The in-app camera. The stand-in has no camera screen of its own; its intent opens the system
 * capture activity instead.
 */
public class CameraActivity extends AbstractCameraActivity {

    /**
     * Builds the capture intent. Only the output Uri reaches the system camera; the other options
     * have no system equivalent and are accepted without effect.
     */
    public static class IntentBuilder {
        private Uri mOutput;

        public IntentBuilder(Context context) {
        }

        public IntentBuilder zoomStyle(ZoomStyle zoomStyle) {
            return this;
        }

        public IntentBuilder forceClassic() {
            return this;
        }

        public IntentBuilder flashMode(FlashMode flashMode) {
            return this;
        }

        public IntentBuilder skipConfirm() {
            return this;
        }

        public IntentBuilder allowSwitchFlashMode() {
            return this;
        }

        public IntentBuilder focusMode(FocusMode focusMode) {
            return this;
        }

        public IntentBuilder quality(Quality quality) {
            return this;
        }

        public IntentBuilder facing(Facing facing) {
            return this;
        }

        public IntentBuilder onError(ResultReceiver receiver) {
            return this;
        }

        public IntentBuilder to(Uri output) {
            mOutput = output;
            return this;
        }

        public Intent build() {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutput);
            return intent;
        }
    }
}
