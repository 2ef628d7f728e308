package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Geotification;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Tells the server the device entered or left a geofence, so it can switch location-based
 * notifications.
 */
public interface GeofenceService {

    @POST("/geotifications")
    Response toggleGeofenceNotification(@Body Geotification geotification);
}
