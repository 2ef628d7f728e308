/** Stand-in for Google Maps' LatLngBounds, whose only served builds need AndroidX: a plain rectangle. */
package com.google.android.gms.maps.model;

/**
 * A rectangle given by its south-west and north-east corners.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
