package co.eldador.app.fokoud.models;

/**
 * One view of a post or document: the viewer, with createdAt as the time of the view.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class PostViewer extends FokoudEntity implements RestObject {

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
