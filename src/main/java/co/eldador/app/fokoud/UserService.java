/*
 * Declares synchronous Retrofit endpoints for user data. Each method maps to one HTTP verb and
 * path, with {id} filled from the @Path argument and @Query values appended as filter parameters.
 * Three methods PUT to the same /users/{id} path with different body types, so the fields sent
 * depend on which body object is passed.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Email;
import co.eldador.app.fokoud.models.Like;
import co.eldador.app.fokoud.models.StartData;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.fokoud.models.UserSettings;
import co.eldador.app.utilities.DummyBody;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserService {

    @GET("/userLists/{id}/users")
    List<User> getUserListUsers(@Path("id") String id);

    /**
     * pageNumber is sent as filter[skip] exactly as given, with no multiplication by pageSize.
     */
    @GET("/userLists/{id}/users")
    List<User> getUserListUsers(@Path("id") String id,
                                @Query("filter[limit]") Integer pageSize,
                                @Query("filter[skip]") Integer pageNumber);

    @GET("/users/{id}")
    User getUser(@Path("id") String id);

    @PUT("/users/{id}")
    User update(@Path("id") String id, @Body User user);

    @PUT("/users/{id}")
    User updateSettings(@Path("id") String id, @Body UserSettings userSettings);

    @PUT("/users/{id}")
    User updatePassword(@Path("id") String id, @Body User.Password passwordPut);

    @POST("/userEmails")
    Email addEmail(@Body Email email);

    /**
     * The community id becomes a filter[where][communityId] query parameter, narrowing the likes
     * returned for this user.
     */
    @GET("/users/{id}/likes")
    List<Like> likes(@Path("id") String userId,
                     @Query("filter[where][communityId]") String communityId);

    /**
     * The DummyBody is sent only to give this POST a body and is not otherwise used here.
     */
    @POST("/users/start")
    StartData start(@Body DummyBody dummy);

}
