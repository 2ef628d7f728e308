package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostMarkedAsReadEvent is sent when a post was marked as read.
 */
public class PostMarkedAsReadEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostMarkedAsReadEvent(Post post) {
        super(post);
    }
}
