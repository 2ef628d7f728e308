/** Stand-in for Play services' LocationServices, which needs Google's services. */
package com.google.android.gms.location;

import android.content.Context;

/**
 * Entry point to the location APIs.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
