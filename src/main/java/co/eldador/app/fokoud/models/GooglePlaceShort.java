package co.eldador.app.fokoud.models;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

/**
 * The few fields of a Places SDK autocomplete prediction the location search shows: the place id,
 * the primary text as name and the secondary text as vicinity.
 */
public class GooglePlaceShort {

    private final String placeId;
    private final String name;
    private final String vicinity;

    public GooglePlaceShort(AutocompletePrediction prediction) {
        this.placeId = prediction.getPlaceId();
        CharSequence primary = prediction.getPrimaryText(null);
        CharSequence secondary = prediction.getSecondaryText(null);
        this.name = primary == null ? null : primary.toString();
        this.vicinity = secondary == null ? null : secondary.toString();
    }

    /**
     * A GooglePlace with id, name and vicinity; it has no geometry.
     */
    public GooglePlace getGooglePlaceObject() {
        return new GooglePlace(placeId, name, vicinity);
    }
}
