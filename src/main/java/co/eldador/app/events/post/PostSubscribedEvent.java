package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostSubscribedEvent is sent when the subscription to a post changed.
 */
public class PostSubscribedEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostSubscribedEvent(Post post) {
        super(post);
    }
}
