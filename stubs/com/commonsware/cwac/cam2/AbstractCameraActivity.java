/** Stand-in for cwac-cam2's AbstractCameraActivity, which no registry serves: holds the Quality enum. */
package com.commonsware.cwac.cam2;

/**
 * Holds the capture quality setting used by CameraActivity.IntentBuilder.
 */
public abstract class AbstractCameraActivity {

    /**
     * The image quality asked for.
     */
    public enum Quality {
        HIGH
    }
}
