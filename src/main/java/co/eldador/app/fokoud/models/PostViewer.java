package co.eldador.app.fokoud.models;

/**
 * One view of a post or document: the viewer, with createdAt as the time of the view.
 */
public class PostViewer extends FokoudEntity {

    private User owner;

    public User getOwner() {
        return owner;
    }
}
