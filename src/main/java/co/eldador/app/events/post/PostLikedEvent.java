package co.eldador.app.events.post;

import co.eldador.app.dao.Post;

/**
 * A PostLikedEvent is sent when a post was liked or unliked.
 */
public class PostLikedEvent extends PostEvent {

    /**
     * Adds no state to PostEvent; listeners tell it apart only by its type.
     */
    public PostLikedEvent(Post post) {
        super(post);
    }
}
