/*
 * Asks the server, on a background thread, for up to 100 places of the current community, filtered
 * by the given location when there is one, and posts those with coordinates as a
 * GeofenceLocationsUpdatedEvent on the default EventBus. execute() hands the work to an
 * AsyncExecutor whose failure event type is GeofenceLocationsExceptionEvent, so an exception from
 * building the filter or from the request is posted as that event instead.
 */
package co.eldador.app.geofence.commands;

import android.location.Location;

import co.eldador.app.FokoSession;
import co.eldador.app.commands.Command;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.fokoud.models.Places;
import co.eldador.app.geofence.events.GeofenceLocationsExceptionEvent;
import co.eldador.app.geofence.events.GeofenceLocationsUpdatedEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fetches the current community's places nearest to a location, for GeofenceManager to monitor.
 * The result is posted on the default bus as GeofenceLocationsUpdatedEvent, a failure as
 * GeofenceLocationsExceptionEvent.
 */
public class GeofenceLocationsUpdateCommand implements Command {

    /**
     * Play services monitors at most 100 geofences per app.
     */
    private static final int MAX_GEOFENCES = 100;

    /**
     * May be null; the filter then carries only the limit.
     */
    private final Location mLocation;

    public GeofenceLocationsUpdateCommand(Location location) {
        mLocation = location;
    }

    @Override
    public void execute() {
        // Exceptions thrown inside the task are not rethrown to the caller; AsyncExecutor builds
        // the failure event through its Throwable constructor and posts it.
        AsyncExecutor.builder()
                .failureEventType(GeofenceLocationsExceptionEvent.class)
                .build()
                .execute(() -> {
                    JSONObject filter = new JSONObject();
                    if (mLocation != null) {
                        JSONObject location = new JSONObject();
                        location.put("lat", mLocation.getLatitude());
                        location.put("lng", mLocation.getLongitude());
                        filter.put("location", location);
                    }
                    // Caps the request at the number of geofences Play services monitors, so the
                    // whole result can be registered.
                    filter.put("limit", MAX_GEOFENCES);

                    // A blocking REST call, which is why it runs inside the executor's background
                    // task.
                    Places places = RestAPIFactory.create(CommunityService.class)
                            .getPlaces(FokoSession.getInstance().getCurrentCommunityId(), filter);

                    // Only places with coordinates can become circular regions.
                    List<Place> geofencePlaces = new ArrayList<>();
                    // A null response or null list gives an empty list, which is still posted.
                    if (places != null && places.getFokoPlaces() != null) {
                        for (Place place : places.getFokoPlaces()) {
                            if (place != null && place.getLocation() != null) {
                                geofencePlaces.add(place);
                            }
                        }
                    }

                    // Posted from the background thread.
                    EventBus.getDefault().post(new GeofenceLocationsUpdatedEvent(geofencePlaces));
                });
    }
}
