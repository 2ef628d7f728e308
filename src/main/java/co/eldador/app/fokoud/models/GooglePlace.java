package co.eldador.app.fokoud.models;

/**
 * A Google place as the server relays it, in the Places web API shape:
 * {"place_id", "name", "vicinity", "geometry": {"location": {"lat", "lng"}}}. geometry is null for
 * places built from autocomplete predictions.
 */
public class GooglePlace {

    private String place_id;
    private String name;
    private String vicinity;
    private Geometry geometry;

    public GooglePlace() {
    }

    public GooglePlace(String placeId, String name, String vicinity) {
        this.place_id = placeId;
        this.name = name;
        this.vicinity = vicinity;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public static class Geometry {

        private Location location;

        public Location getLocation() {
            return location;
        }
    }
}
