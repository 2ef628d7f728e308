package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.Post;
import co.eldador.app.fokoud.models.PostMark;
import co.eldador.app.fokoud.models.PostMoveRequest;
import co.eldador.app.fokoud.models.PostReaction;
import co.eldador.app.fokoud.models.PostReshareRequest;
import co.eldador.app.fokoud.models.PostViewer;
import co.eldador.app.fokoud.models.SuccessResponse;
import co.eldador.app.utilities.DummyBody;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit endpoints for one post: reading, updating and deleting it, reactions, marks, comments,
 * album items, moving and resharing. Calls that only need to succeed return the raw Response.
 */
public interface PostService {

    /**
     * Creates a post on the server; the body carries the channel, the owner post for comments and
     * album items, and the ids of files already uploaded.
     */
    @POST("/posts")
    Post create(@Body Post post);

    @GET("/posts/{id}")
    Post get(@Path("id") String postId);

    @PUT("/posts/{id}")
    Post update(@Path("id") String postId, @Body Post post);

    @DELETE("/posts/{id}")
    Response delete(@Path("id") String postId);

    @POST("/posts/{id}/like")
    Response like(@Path("id") String postId, @Body DummyBody body);

    @POST("/posts/{id}/unlike")
    Response unlike(@Path("id") String postId, @Body DummyBody body);

    @POST("/posts/{id}/flag")
    Response flag(@Path("id") String postId, @Body DummyBody body);

    /**
     * The mark's type is "read", "subscribe" or "unsubscribe".
     */
    @POST("/posts/{id}/mark")
    Response mark(@Path("id") String postId, @Body PostMark mark);

    /**
     * The first page of comments, oldest first.
     */
    @GET("/posts/{id}/comments")
    List<Post> getComments(@Path("id") String postId,
                           @Query("filter[limit]") int limit);

    @GET("/posts/{id}/comments")
    List<Post> getComments(@Path("id") String postId,
                           @Query("filter[limit]") int limit,
                           @Query("filter[skip]") Integer skip);

    /**
     * The items of an album post, in album order.
     */
    @GET("/posts/{id}/containerItems")
    ArrayList<Post> getAlbumPosts(@Path("id") String parentPostId);

    @POST("/posts/{id}/move")
    Post move(@Path("id") String postId, @Body PostMoveRequest request);

    @POST("/posts/{id}/reshare")
    Post reshare(@Path("id") String postId, @Body PostReshareRequest request);

    /**
     * Asks the server to prepare the post's files for download; the user is told by e-mail.
     */
    @POST("/posts/{id}/bulkDownload")
    SuccessResponse bulkDownload(@Path("id") String postId, @Body DummyBody body);

    /**
     * Likes of a post, or of one of its comments: for a comment, postId is the parent post and
     * commentId the comment. Callers pass the literal text "null" as commentId for the post itself.
     */
    @GET("/posts/{id}/likers?filter[include][owner]=avatar")
    List<PostReaction> getLikers(@Path("id") String postId,
                                 @Query("commentId") String commentId,
                                 @Query("filter[limit]") int limit,
                                 @Query("filter[skip]") int skip);

    @GET("/posts/{id}/viewers?filter[include][owner]=avatar&filter[order]=fullName")
    List<PostViewer> getViewers(@Path("id") String postId,
                                @Query("filter[limit]") int limit,
                                @Query("filter[skip]") int skip);
}
