/*
 * Retrofit interface that fetches a folder and pages through its listing or search results. The
 * fixed filter[include]=coverImages in each path adds cover images to every result.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.fokoud.models.FolderListContent;
import co.eldador.app.fokoud.models.FolderSearchContent;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface FolderService {

    @GET("/folders/{id}")
    Folder getFolder(@Path("id") String id);

    @GET("/folders/{id}/list?filter[include]=coverImages")
    FolderListContent getFolderContent(@Path("id") String id,
                                       @Query("filter[limit]") Integer limit,
                                       @Query("filter[skip]") Integer skip,
                                       @Query(value = "filter[order]", encodeValue = false) String order);

    @GET("/folders/{id}/search?filter[include]=coverImages")
    FolderSearchContent searchFolderContent(@Path("id") String id,
                                            @Query("filter[q]") String query,
                                            @Query("filter[limit]") Integer limit,
                                            @Query("filter[skip]") Integer skip,
                                            @Query(value = "filter[order]", encodeValue = false) String order);
}
