/*
 * Retrofit interface for community-scoped calls: creating a community; searching and listing
 * channels, tagpages, members, users and places; reading the post policy setting and project
 * templates; and sending invitations. Several methods carry fixed query parts in their path, such
 * as a sort order or type=user, and Retrofit appends the @Query arguments after them. Lists
 * declared as Member pass through the converter's type-keyed subtype adapter, while User lists are
 * read directly as User.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Channel;
import co.eldador.app.fokoud.models.Community;
import co.eldador.app.fokoud.models.CommunitySetting;
import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.fokoud.models.Member;
import co.eldador.app.fokoud.models.Places;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.SearchDmsResponse;
import co.eldador.app.fokoud.models.Tagpage;
import co.eldador.app.fokoud.models.User;

import java.util.List;

import org.json.JSONObject;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface CommunityService {

    @POST("/communities")
    Community create(@Body Community community);

    /**
     * A null query or userIds is left out of the URL.
     */
    @GET("/communities/{id}/searchDms")
    SearchDmsResponse searchDms(@Path("id") String communityId,
                                @Query("q") String query,
                                @Query("userIds") List<String> userIds);

    /**
     * The name order is already percent-encoded in the template, with %20 for the space.
     * taskCreation is a primitive boolean, so it is always sent, true or false. Paging here uses
     * bare limit and skip keys, while getChannels nests them under filter.
     */
    @GET("/communities/{id}/searchChannels?filter[order]=name%20ASC")
    List<Channel> searchChannels(@Path("id") String communityId,
                                 @Query("query") String query,
                                 @Query("filter[taskCreation]") boolean taskCreation,
                                 @Query("limit") Integer limit,
                                 @Query("skip") Integer skip);

    /**
     * Sorted by rank descending through the fixed filter[order]. Paging again uses the bare limit
     * and skip keys.
     */
    @GET("/communities/{id}/searchTagpages?filter[order]=rank%20DESC")
    List<Tagpage> searchTagpages(@Path("id") String communityId,
                                 @Query("query") String query,
                                 @Query("limit") Integer limit,
                                 @Query("skip") Integer skip);

    /**
     * Same path as getMembers plus filter[q]. The context pair goes out as context[channelId] and
     * context[cause], and either one is omitted when null.
     */
    @GET("/communities/{id}/members")
    List<Member> searchMembers(@Path("id") String communityId,
                               @Query("filter[q]") String query,
                               @Query("filter[limit]") Integer limit,
                               @Query("filter[skip]") Integer skip,
                               @Query("context[channelId]") String channelId,
                               @Query("context[cause]") String cause);

    @GET("/communities/{id}/communitySetting/postPolicy")
    CommunitySetting getCommunitySettingPostPolicy(@Path("id") String communityId);

    /**
     * Both ids are path segments. The result is read as a User directly, so the type-keyed Member
     * adapter is not consulted.
     */
    @GET("/communities/{id}/members/{userId}")
    User getMember(@Path("id") String communityId,
                   @Path("userId") String userId);

    /**
     * type=user is fixed in the path, so this and searchUsers only request user members, and the
     * results map straight to User.
     */
    @GET("/communities/{id}/members?type=user")
    List<User> getUsers(@Path("id") String communityId,
                        @Query("filter[limit]") Integer limit,
                        @Query("filter[skip]") Integer skip);

    /**
     * Ordered by name through the encoded template. taskCreation is always sent because it is
     * primitive.
     */
    @GET("/communities/{id}/channels?filter[order]=name%20ASC")
    List<Channel> getChannels(@Path("id") String communityId,
                              @Query("filter[taskCreation]") boolean taskCreation,
                              @Query("filter[limit]") Integer limit,
                              @Query("filter[skip]") Integer skip);

    @GET("/communities/{id}/members")
    List<Member> getMembers(@Path("id") String communityId,
                            @Query("filter[limit]") Integer limit,
                            @Query("filter[skip]") Integer skip,
                            @Query("context[channelId]") String channelId,
                            @Query("context[cause]") String cause);

    @GET("/communities/{id}/projectTemplates")
    List<Project> getProjectTemplates(@Path("id") String communityId,
                                      @Query("filter[limit]") Integer limit,
                                      @Query("filter[skip]") Integer skip);

    @POST("/communities/{id}/invitations")
    List<Invitation> invite(@Path("id") String communityId,
                            @Body List<Invitation> invitations);

    @GET("/communities/{id}/members?type=user")
    List<User> searchUsers(@Path("id") String communityId,
                           @Query("filter[q]") String query,
                           @Query("filter[limit]") Integer limit,
                           @Query("filter[skip]") Integer skip);

    /**
     * The JSONObject is turned into its string form and sent as the single filter value.
     * searchPlaces instead spells out filter[q], filter[limit] and filter[skip] separately.
     */
    @GET("/communities/{id}/places")
    Places getPlaces(@Path("id") String id,
                     @Query("filter") JSONObject place);

    @GET("/communities/{id}/places")
    Places searchPlaces(@Path("id") String id,
                        @Query("filter[q]") String query,
                        @Query("filter[limit]") Integer limit,
                        @Query("filter[skip]") Integer skip);
}
