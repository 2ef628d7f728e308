package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostCreatedEvent is sent when a new post arrived and was stored.
 */
public class PostCreatedEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostCreatedEvent(Post post) {
        super(post);
    }
}
