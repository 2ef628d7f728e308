package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostUnpinnedEvent is sent when a post was unpinned.
 */
public class PostUnpinnedEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostUnpinnedEvent(Post post) {
        super(post);
    }
}
