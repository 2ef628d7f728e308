/** Stand-in for the Fabric SDK, which no registry serves: logs the kits instead of starting them. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the Fabric SDK. with() only records that the kits were handed over.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d(TAG, "with: " + (kit == null ? "null" : kit.getClass().getSimpleName()));
        }
        return new Fabric();
    }
}
