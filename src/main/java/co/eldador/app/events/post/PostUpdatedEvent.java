package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostUpdatedEvent is sent when a post was updated and stored.
 */
public class PostUpdatedEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostUpdatedEvent(Post post) {
        super(post);
    }
}
