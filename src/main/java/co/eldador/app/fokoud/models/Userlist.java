package co.eldador.app.fokoud.models;

/**
 * A named group of users that can be mentioned or invited as one member.
 */
public class Userlist extends Member {

    private int userCount;

    public int getUserCount() {
        return userCount;
    }
}
