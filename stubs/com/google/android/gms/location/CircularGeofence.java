/** Part of the stand-in for Play services' geofencing, which needs Google's services: the Geofence built by Geofence.Builder. */
package com.google.android.gms.location;

import android.location.Location;

/**
 * A circle around a point, in meters. Equality and hash use the request id only.
 */
final class CircularGeofence implements Geofence {

    final String mRequestId;
    final double mLatitude;
    final double mLongitude;
    final float mRadius;
    final int mTransitionTypes;
    final long mExpirationDuration;

    CircularGeofence(String requestId, double latitude, double longitude, float radius, int transitionTypes,
            long expirationDuration) {
        mRequestId = requestId;
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mTransitionTypes = transitionTypes;
        mExpirationDuration = expirationDuration;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    /**
     * Inside means closer to the center than the radius.
     */
    boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(mLatitude, mLongitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] < mRadius;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CircularGeofence && mRequestId.equals(((CircularGeofence) other).mRequestId);
    }

    @Override
    public int hashCode() {
        return mRequestId.hashCode();
    }

    @Override
    public String toString() {
        return "Geofence[" + mRequestId + " " + mLatitude + "," + mLongitude + " r=" + mRadius + "]";
    }
}
