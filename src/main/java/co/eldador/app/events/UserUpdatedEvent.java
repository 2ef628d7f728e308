package co.eldador.app.events;

import co.eldador.app.dao.User;

/**
 * Sent when a user has been updated and stored.
 */
public class UserUpdatedEvent {

    private User mUser;

    public UserUpdatedEvent(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }
}
