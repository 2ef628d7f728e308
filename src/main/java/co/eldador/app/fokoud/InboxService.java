package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.InboxItem;

import java.util.List;

import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The current user's inbox in a community, newest first. The mark bodies are org.json objects such as
 * {"type": "read"}; Gson writes them through their internal map, so they arrive as
 * {"nameValuePairs": {"type": "read"}}.
 */
public interface InboxService {

    @GET("/communities/{id}/inboxItems")
    List<InboxItem> getInbox(@Path("id") String communityId,
                             @Query("filter[limit]") int limit,
                             @Query("filter[skip]") int skip);

    @POST("/inboxItems/{id}/markAsRead")
    Response markAsRead(@Path("id") String inboxItemId, @Body JSONObject body);

    @POST("/communities/{id}/inboxItems/markAllAsRead")
    Response markAllAsRead(@Path("id") String communityId, @Body JSONObject body);
}
