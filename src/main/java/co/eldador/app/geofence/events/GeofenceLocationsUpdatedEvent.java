package co.eldador.app.geofence.events;

import co.eldador.app.fokoud.models.Place;

import java.util.List;

/**
 * Carries the places to monitor as geofences, each with a location.
 */
public class GeofenceLocationsUpdatedEvent {

    private List<Place> mPlaces;

    public GeofenceLocationsUpdatedEvent(List<Place> places) {
        mPlaces = places;
    }

    public List<Place> getPlaces() {
        return mPlaces;
    }
}
