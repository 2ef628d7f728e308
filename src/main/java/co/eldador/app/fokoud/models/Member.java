package co.eldador.app.fokoud.models;

/**
 * Anything that can be mentioned or listed as a community member. The server's "type" field picks
 * the subclass when a list of members is parsed ("normal" is User, "bot" is Bot, "userList" is
 * Userlist); the factory consumes that field, so it is not kept on the object. Both conversion
 * hooks do nothing here, so RestConverter can run them on every element of a member list.
 */
public class Member implements RestObject {

    protected String id;
    protected String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The text a picked mention puts in place of the typed "@..." token: "@" and the display
     * name; null when the member has none.
     */
    @Override
    public String toString() {
        return getName() == null ? null : "@" + getName();
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
