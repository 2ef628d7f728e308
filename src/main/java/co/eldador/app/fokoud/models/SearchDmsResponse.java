package co.eldador.app.fokoud.models;

import java.util.List;

/**
 * Result of a direct-message search: the matching DM channels and the users they involve.
 */
public class SearchDmsResponse {

    private List<Channel> dms;
    private List<User> users;

    public List<Channel> getDms() {
        return dms;
    }

    public List<User> getUsers() {
        return users;
    }
}
