package co.eldador.app.events.ui;

/**
 * Asks to open the direct message conversation with a user, given by id.
 */
public class ShowDirectMessageEvent {

    private String mUserId;

    public ShowDirectMessageEvent(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
