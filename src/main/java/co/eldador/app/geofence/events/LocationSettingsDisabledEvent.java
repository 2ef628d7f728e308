package co.eldador.app.geofence.events;

/**
 * Sent when geofencing is required but location is switched off in the device settings.
 */
public class LocationSettingsDisabledEvent {
}
