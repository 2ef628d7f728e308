package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostDeletedEvent is sent when a post was deleted locally.
 */
public class PostDeletedEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostDeletedEvent(Post post) {
        super(post);
    }
}
