package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.PostViewer;
import co.eldador.app.utilities.DummyBody;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DocumentService {

    /**
     * Owner avatar and cover images are always requested with the document.
     */
    @GET("/documents/{id}?filter[include][owner]=avatar&filter[include]=coverImages")
    Document getDocument(@Path("id") String id);

    /**
     * Viewers come sorted by fullName, each with the owner avatar included.
     */
    @GET("/documents/{id}/viewers?filter[include][owner]=avatar&filter[order]=fullName")
    List<PostViewer> getViewers(@Path("id") String id,
                                @Query("filter[limit]") Integer limit,
                                @Query("filter[skip]") Integer skip);

    /**
     * The body is empty; OkHttp refuses a POST without one. The result is whatever JSON comes
     * back, left untyped.
     */
    @POST("/documents/{id}/mark")
    Object mark(@Path("id") String id, @Body DummyBody body);
}
