package co.eldador.app.fokoud.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a places query: the community's own places and nearby Google places. Either list is
 * null when the key is missing.
 */
public class Places {

    private ArrayList<Place> fokoPlaces;
    private List<GooglePlace> googlePlaces;

    public ArrayList<Place> getFokoPlaces() {
        return fokoPlaces;
    }

    public List<GooglePlace> getGooglePlaces() {
        return googlePlaces;
    }
}
