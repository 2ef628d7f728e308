/** Stand-in for Play services' Geofence, which needs Google's services. */
package com.google.android.gms.location;

/**
 * A circular region to watch. Two geofences are equal when their request ids are.
 */
public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    /**
     * Play services also defines GEOFENCE_TRANSITION_DWELL (4) and a loitering delay for it; this
     * stub has neither, so only ENTER and EXIT can trigger.
     */
    int GEOFENCE_TRANSITION_EXIT = 2;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    /**
     * Builds a geofence. Request id, circular region and transition types are required.
     */
    final class Builder {
        private String mRequestId;
        private double mLatitude;
        private double mLongitude;
        private float mRadius = -1f;
        private int mTransitionTypes;
        private long mExpirationDuration = NEVER_EXPIRE;

        public Builder setRequestId(String requestId) {
            mRequestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            mLatitude = latitude;
            mLongitude = longitude;
            mRadius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            mTransitionTypes = transitionTypes;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            mExpirationDuration = durationMillis;
            return this;
        }

        public Geofence build() {
            if (mRequestId == null) {
                throw new IllegalArgumentException("Request ID not set.");
            }
            if (mRadius <= 0f) {
                throw new IllegalArgumentException("Geofence region not set.");
            }
            if (mTransitionTypes == 0) {
                throw new IllegalArgumentException("Transitions types not set.");
            }
            return new CircularGeofence(mRequestId, mLatitude, mLongitude, mRadius, mTransitionTypes,
                    mExpirationDuration);
        }
    }
}
