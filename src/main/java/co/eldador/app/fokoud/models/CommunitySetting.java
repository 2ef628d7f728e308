package co.eldador.app.fokoud.models;

/**
 * A community's post policy. Missing keys read as false and 0.
 */
public class CommunitySetting {

    private boolean disableMentionEveryone;
    private int maxItemsPerAlbum;

    public boolean isDisableMentionEveryone() {
        return disableMentionEveryone;
    }

    public int getMaxItemsPerAlbum() {
        return maxItemsPerAlbum;
    }
}
