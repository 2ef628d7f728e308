/*
 * Describes one invitation as a cause and a type plus a target, and is built through static
 * factories. Email invites store the trimmed address, while user and user-list invites store the
 * target id in the inherited id field. The channel variants fix the cause to CAUSE_CHANNEL.
 * toString prints the id when it is set and the email otherwise.
 */
package co.eldador.app.fokoud.models;

public class Invitation extends FokoudEntity implements RestObject{

    // Cause
    public static final String CAUSE_EXISTING_COMMUNITY = "existingCommunity";
    public static final String CAUSE_NEW_COMMUNITY = "newCommunity";
    public static final String CAUSE_CHANNEL = "channelInvitation";

    // Type
    public static final String TYPE_USER = "user";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_USERLIST = "userList";

    /**
     * The factories set type to one of the TYPE_ constants, and that choice decides whether email
     * or id holds the target.
     */
    private String email, cause, type;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static Invitation buildContactInviteToChannel(String email) {
        return buildContactInvite(email, Invitation.CAUSE_CHANNEL);
    }

    public static Invitation buildContactInvite(String email, String cause) {
        Invitation i = new Invitation();
        // Surrounding whitespace is removed from the address; a null email throws
        // NullPointerException here.
        i.email = email.trim();
        i.cause = cause;
        i.type = Invitation.TYPE_EMAIL;
        return i;
    }

    public static Invitation buildUserInvite(String userId, String cause) {
        Invitation i = new Invitation();
        // The user id goes into id and email stays null; toString checks id to decide which of the
        // two to print.
        i.id = userId;
        i.cause = cause;
        i.type = Invitation.TYPE_USER;
        return i;
    }

    public static Invitation buildUserInviteToChannel(String userId) {
        return buildUserInvite(userId, Invitation.CAUSE_CHANNEL);
    }

    public static Invitation buildUserListInviteToChannel(String userlistId) { return buildUserListInviteToChannel(userlistId, Invitation.CAUSE_CHANNEL); }

    private static Invitation buildUserListInviteToChannel(String userlistId, String cause) {
        Invitation i = new Invitation();
        // A user-list invite also keeps its target in id, so toString labels it as userId.
        i.id = userlistId;
        i.cause = cause;
        i.type = Invitation.TYPE_USERLIST;
        return i;
    }

    @Override
    public String toString() {
        if (id != null) {
            return "INVITE:: cause:"+cause+" type:"+type+" userId:"+id;
        } else {
            return "INVITE:: cause:"+cause+" type:"+type+" email:"+email;
        }
    }

    @Override
    public void afterConversionFromJson() {
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }
}
