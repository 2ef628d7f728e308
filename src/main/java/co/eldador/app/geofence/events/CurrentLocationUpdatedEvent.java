package co.eldador.app.geofence.events;

import android.location.Location;

/**
 * Carries a fresh fix of the device location.
 */
public class CurrentLocationUpdatedEvent {

    private Location mLocation;

    public CurrentLocationUpdatedEvent(Location location) {
        mLocation = location;
    }

    public Location getLocation() {
        return mLocation;
    }
}
