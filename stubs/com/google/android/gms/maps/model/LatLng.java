/** Stand-in for Google Maps' LatLng, whose only served builds need AndroidX: a plain coordinate pair. */
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
