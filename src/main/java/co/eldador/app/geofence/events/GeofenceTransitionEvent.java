package co.eldador.app.geofence.events;

import com.google.android.gms.location.GeofencingEvent;

/**
 * Carries a geofence enter or exit reported by the geofencing client.
 */
public class GeofenceTransitionEvent {

    private GeofencingEvent mGeofencingEvent;

    public GeofenceTransitionEvent(GeofencingEvent geofencingEvent) {
        mGeofencingEvent = geofencingEvent;
    }

    public GeofencingEvent getGeofencingEvent() {
        return mGeofencingEvent;
    }
}
