package co.eldador.app.geofence.events;

/**
 * Tells whether the device is inside at least one monitored geofence.
 */
public class GeofenceStatusUpdatedEvent {

    private boolean mIsInside;

    public GeofenceStatusUpdatedEvent(boolean isInside) {
        mIsInside = isInside;
    }

    public boolean isInside() {
        return mIsInside;
    }
}
