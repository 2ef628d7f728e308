package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostPinnedEvent is sent when a post was pinned.
 */
public class PostPinnedEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostPinnedEvent(Post post) {
        super(post);
    }
}
