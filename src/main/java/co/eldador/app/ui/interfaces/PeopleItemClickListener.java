/*
 * Receives taps in a people list: a user by id, a contact, or an invite by type.
 */
package co.eldador.app.ui.interfaces;

import co.eldador.app.ui.datamodels.Contact;
import co.eldador.app.ui.datamodels.Invite;

public interface PeopleItemClickListener {
    void onUserItemClick(String userId);
    void onContactItemClick(Contact contact);
    void onInviteItemClick(Invite.InviteType inviteType);
}
