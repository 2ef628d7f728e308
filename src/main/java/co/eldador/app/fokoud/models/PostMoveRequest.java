package co.eldador.app.fokoud.models;

/**
 * Body of a post move: the channel the post is moved to.
 */
public class PostMoveRequest {

    private String channelId;

    public PostMoveRequest(String channelId) {
        this.channelId = channelId;
    }
}
