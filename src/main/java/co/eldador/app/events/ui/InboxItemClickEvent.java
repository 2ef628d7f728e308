/*
 * Wraps one InboxItem, set in the constructor and read back through getInboxItem; a null item
 * passes through as is.
 */
package co.eldador.app.events.ui;

import co.eldador.app.fokoud.models.InboxItem;

public class InboxItemClickEvent {

    private InboxItem mInboxItem;

    public InboxItemClickEvent(InboxItem inboxItem) {
        mInboxItem = inboxItem;
    }

    public InboxItem getInboxItem() {
        return mInboxItem;
    }
}
