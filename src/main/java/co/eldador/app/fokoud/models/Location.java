package co.eldador.app.fokoud.models;

/**
 * A geographic point in degrees, in the {"lat": .., "lng": ..} form the server and the Google
 * Places results use. The fields are public because callers read them directly.
 */
public class Location {

    public double lat;
    public double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
