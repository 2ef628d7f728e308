package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.SearchRequest;
import co.eldador.app.fokoud.models.SearchResponse;
import co.eldador.app.fokoud.models.ShareInfo;
import co.eldador.app.fokoud.models.SuccessResponse;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Search in a community. The query map holds the filter[...] keys of SearchQuery.getQueryMap();
 * each id list is sent as a repeated key, and a null list is left out.
 */
public interface SearchService {

    @GET("/search")
    SearchResponse searchResponse(@QueryMap Map<String, String> queryMap,
                                  @Query("filter[userIds]") List<String> userIds,
                                  @Query("filter[tags]") List<String> tags,
                                  @Query("filter[placeIds]") List<String> placeIds);

    /**
     * Asks the server to prepare every file matching the query for download.
     */
    @POST("/search/bulkDownload")
    SuccessResponse searchBulkDownload(@Body SearchRequest request);

    /**
     * A shareable link to the query's results.
     */
    @POST("/search/share")
    ShareInfo searchShareResponse(@Body SearchRequest request);
}
