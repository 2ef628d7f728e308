package co.eldador.app.geofence.events;

/**
 * Sent when geofencing is required but the app lacks the location permissions.
 */
public class LocationAppPermissionsDisabledEvent {
}
