package co.eldador.app.geofence;

import android.content.Context;

/**
 * Readable text for the error codes a GeofencingEvent can carry. The codes are those of Play
 * services' GeofenceStatusCodes; any other code is reported with its number.
 */
public final class GeofenceErrorMessages {

    /**
     * Location access is off, or the service is not available.
     */
    private static final int GEOFENCE_NOT_AVAILABLE = 1000;

    /**
     * More than 100 geofences registered by the app.
     */
    private static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;

    /**
     * More than 5 PendingIntents given to addGeofences.
     */
    private static final int GEOFENCE_TOO_MANY_PENDING_INTENTS = 1002;

    private GeofenceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            default:
                return "Unknown error: the Geofence service is not available now (" + errorCode + ")";
        }
    }
}
