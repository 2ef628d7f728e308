/** Stand-in for Play services' GeofencingRequest, which needs Google's services. */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The geofences to add in one GeofencingClient.addGeofences call.
 */
public final class GeofencingRequest {

    private final List<Geofence> mGeofences;

    private GeofencingRequest(List<Geofence> geofences) {
        mGeofences = Collections.unmodifiableList(geofences);
    }

    public List<Geofence> getGeofences() {
        return mGeofences;
    }

    /**
     * Collects the geofences; at least one is required.
     */
    public static final class Builder {
        private final List<Geofence> mGeofences = new ArrayList<>();

        public Builder addGeofences(List<Geofence> geofences) {
            if (geofences != null) {
                for (Geofence geofence : geofences) {
                    if (geofence != null) {
                        mGeofences.add(geofence);
                    }
                }
            }
            return this;
        }

        public GeofencingRequest build() {
            if (mGeofences.isEmpty()) {
                throw new IllegalArgumentException("No geofence has been added to this request.");
            }
            return new GeofencingRequest(new ArrayList<>(mGeofences));
        }
    }
}
