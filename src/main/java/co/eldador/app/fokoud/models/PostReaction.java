package co.eldador.app.fokoud.models;

/**
 * One like of a post or comment: the liker, with updatedAt as the time of the like.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class PostReaction extends FokoudEntity implements RestObject {

    private User owner;

    public User getOwner() {
        return owner;
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
