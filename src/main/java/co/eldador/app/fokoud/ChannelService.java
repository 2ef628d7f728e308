/*
 * Retrofit interface for channel calls: creating, fetching, renaming, following and unfollowing,
 * listing followers, paging the feed, sending invitations and recording a read checkpoint. Paging
 * arguments are boxed Integers, and Retrofit leaves a null query value out of the URL, so passing
 * null drops that filter.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Channel;
import co.eldador.app.fokoud.models.FeedPostsResponse;
import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.DummyBody;

import java.util.Date;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ChannelService {

    @POST("/channels")
    Channel create(@Body Channel channel);

    @GET("/channels/{id}")
    Channel get(@Path("id") String channelId);

    /**
     * The PUT body holds only the new name, wrapped in ChannelRename.
     */
    @PUT("/channels/{id}")
    Channel update(@Path("id") String channelId, @Body ChannelRename channelRename);

    @POST("/channels/{id}/follow")
    Channel follow(@Path("id") String channelId, @Body DummyBody body);

    @POST("/channels/{id}/unfollow")
    Channel unfollow(@Path("id") String channelId, @Body DummyBody body);

    @GET("/channels/{id}/followers")
    List<User> followers(@Path("id") String channelId,
                         @Query("filter[limit]") Integer limit,
                         @Query("filter[skip]") Integer skip);

    @GET("/channels/{id}/feed")
    FeedPostsResponse getFeedPosts(@Path("id") String channelId,
                                   @Query("filter[limit]") Integer limit);

    /**
     * olderThan is passed through as a plain string, so the caller chooses its format. The first
     * overload sends only the limit.
     */
    @GET("/channels/{id}/feed")
    FeedPostsResponse getFeedPosts(@Path("id") String channelId,
                                   @Query("filter[olderThan]") String olderThan,
                                   @Query("filter[limit]") Integer limit);

    @POST("/channels/{id}/invitations")
    List<Invitation> invite(@Path("id") String channelId,
                            @Body List<Invitation> invitations);

    /**
     * The reply is parsed back into a Date using the converter's date format.
     */
    @POST("/channels/{id}/checkpoint")
    Date checkpoint(@Path("id") String channelId, @Body CheckpointRequest request);

    class ChannelRename {
        String name;

        public ChannelRename(String name) {
            this.name = name;
        }
    }

    class CheckpointRequest {
        private String timestamp;

        /**
         * The Date becomes an ISO timestamp string here, so Gson serializes a plain string and its
         * own date format never applies to this field.
         */
        public CheckpointRequest(Date latestViewedAt) {
            this.timestamp = DateUtils.formatDateAsIsoTimestamp(latestViewedAt);
        }
    }
}
