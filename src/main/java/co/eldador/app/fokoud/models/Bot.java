package co.eldador.app.fokoud.models;

/**
 * An automated member. avatarURL is its image, or null.
 */
public class Bot extends Member {

    private String avatarURL;

    public String getAvatarURL() {
        return avatarURL;
    }
}
