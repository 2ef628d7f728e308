package co.eldador.app.fokoud.websocket;

/**
 * Who is typing where: the channel, the post when the typing is in its comments (null in a
 * channel or DM), the user and their display name, and whether they started or stopped typing.
 */
public class TypingData {

    private String channelId;
    private String postId;
    private String userId;
    private String userName;
    private boolean isTyping;

    public TypingData(String channelId, String postId, String userId, String userName, boolean isTyping) {
        this.channelId = channelId;
        this.postId = postId;
        this.userId = userId;
        this.userName = userName;
        this.isTyping = isTyping;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getPostId() {
        return postId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isTyping() {
        return isTyping;
    }
}
