package co.eldador.app.fokoud.models;

import java.util.Date;
import java.util.List;

/**
 * One page of a channel feed: pinned posts, feed posts, the projects they refer to, the number of
 * unread posts and the user's read checkpoint in the channel.
 */
public class FeedPostsResponse {

    private List<Post> pinnedPosts;
    private List<Post> feedPosts;
    private List<Project> projects;
    private Integer unreadPostCount;
    private Date checkpoint;

    public List<Post> getPinnedPosts() {
        return pinnedPosts;
    }

    public List<Post> getFeedPosts() {
        return feedPosts;
    }

    public List<Project> getProjects() {
        return projects;
    }

    public Integer getUnreadPostCount() {
        return unreadPostCount;
    }

    public Date getCheckpoint() {
        return checkpoint;
    }
}
