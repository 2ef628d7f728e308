package co.eldador.app.fokoud.models;

/**
 * One like of a post or comment: the liker, with updatedAt as the time of the like.
 */
public class PostReaction extends FokoudEntity {

    private User owner;

    public User getOwner() {
        return owner;
    }
}
