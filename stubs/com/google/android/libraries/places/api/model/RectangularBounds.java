/** Stand-in for the Google Places RectangularBounds, whose served builds do not resolve. */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A rectangular location bias.
 */
public final class RectangularBounds implements LocationBias {

    private final LatLngBounds mBounds;

    private RectangularBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    public static RectangularBounds newInstance(LatLngBounds bounds) {
        return new RectangularBounds(bounds);
    }
}
