/*
 * Holds the label text and kind of one invite option. The type constructor picks one of four fixed
 * labels. The string constructor formats the OUTSIDE label from a network name.
 */
package co.eldador.app.ui.datamodels;

public class Invite {

    private String inviteTxt;
    private InviteType inviteType;

    private static final String INVITE_BY_EMAIL = "Invite by email";
    private static final String INVITE_BY_SMS = "Invite by SMS";
    private static final String INVITE_FROM_COMMUNITY = "Invite from community";
    private static final String INVITE_FROM_CONTACTS = "Invite from contacts";
    private static final String INVITE_FROM_OUTSIDE_TEMPLATE = "Invite from outside %1$s";

    public Invite(InviteType inviteType) {

        switch (inviteType) {
            case EMAIL:
                inviteTxt = INVITE_BY_EMAIL;
                break;
            case SMS:
                inviteTxt = INVITE_BY_SMS;
                break;
            case COMMUNITY:
                inviteTxt = INVITE_FROM_COMMUNITY;
                break;
            case CONTACTS:
                inviteTxt = INVITE_FROM_CONTACTS;
                break;
            // OUTSIDE passed to this constructor matches no case, so inviteTxt stays null.
            default:
                break;
        }

        this.inviteType = inviteType;
    }

    public Invite(String networkName) {
        // For networkName "Work" the text becomes "Invite from outside Work".
        this.inviteTxt = String.format(INVITE_FROM_OUTSIDE_TEMPLATE, networkName);
        this.inviteType = InviteType.OUTSIDE;
    }

    public String getInviteTxt() {
        return inviteTxt;
    }
    public InviteType getInviteType() {
        return inviteType;
    }

    public enum InviteType {
        EMAIL,
        SMS,
        OUTSIDE,
        COMMUNITY,
        CONTACTS,
    }
}
