/*
 * Pages through tasks from a path the caller builds. baseUrl is inserted unescaped and limit and
 * skip are appended after an ampersand, so baseUrl must already contain a '?' for them to be read
 * as query parameters. Both methods build the same URL from the same arguments.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.TaskItem;

import java.util.List;

import retrofit.http.EncodedPath;
import retrofit.http.GET;
import retrofit.http.Path;

public interface MyTasksService {

    @GET("/{baseUrl}&limit={limit}&skip={skip}")
    List<TaskItem> getTasks(@EncodedPath("baseUrl") String baseUrl,
                            @Path("limit") Integer limit,
                            @Path("skip") Integer skip);

    @GET("/{baseUrl}&limit={limit}&skip={skip}")
    List<TaskItem> getArchivedTasks(@EncodedPath("baseUrl") String baseUrl,
                                    @Path("limit") Integer limit,
                                    @Path("skip") Integer skip);
}
