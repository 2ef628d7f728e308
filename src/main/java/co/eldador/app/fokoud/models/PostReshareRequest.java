package co.eldador.app.fokoud.models;

/**
 * Body of a post reshare: the channel that receives the copy.
 */
public class PostReshareRequest {

    private String channelId;

    public PostReshareRequest(String channelId) {
        this.channelId = channelId;
    }
}
