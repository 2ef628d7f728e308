package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Place;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Writing places: saving a place (for example one picked from Google results) in a community, and
 * renaming it. Places are read through CommunityService.getPlaces.
 */
public interface PlaceService {

    @POST("/communities/{id}/places")
    Place create(@Path("id") String communityId, @Body Place place);

    @PUT("/places/{id}")
    Place update(@Path("id") String placeId, @Body Place place);
}
