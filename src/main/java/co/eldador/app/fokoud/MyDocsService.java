/*
 * Fetches documents or folders from a path the caller supplies. @EncodedPath inserts baseUrl
 * unescaped, so it may hold slashes, and getFolders adds a fixed order by name ascending.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Folder;

import java.util.List;

import retrofit.http.EncodedPath;
import retrofit.http.GET;

public interface MyDocsService {

    @GET("/{baseUrl}")
    List<Document> getDocuments(@EncodedPath("baseUrl") String baseUrl);

    @GET("/{baseUrl}?filter[order]=name+ASC")
    List<Folder> getFolders(@EncodedPath("baseUrl") String baseUrl);
}
