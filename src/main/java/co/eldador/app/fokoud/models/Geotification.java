package co.eldador.app.fokoud.models;

/**
 * Report of a geofence transition, sent so the server can switch location-based notifications on
 * or off. geofenceAction is the action's text, geofenceRadius is in metres.
 */
public class Geotification {

    private Location currentGeoPoint;
    private String geofenceAction;
    private String geofenceReason;
    private int geofenceRadius;

    public void setCurrentGeoPoint(Location currentGeoPoint) {
        this.currentGeoPoint = currentGeoPoint;
    }

    public void setGeofenceAction(String geofenceAction) {
        this.geofenceAction = geofenceAction;
    }

    public void setGeofenceReason(String geofenceReason) {
        this.geofenceReason = geofenceReason;
    }

    public void setGeofenceRadius(int geofenceRadius) {
        this.geofenceRadius = geofenceRadius;
    }
}
