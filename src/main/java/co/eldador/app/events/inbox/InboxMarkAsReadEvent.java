package co.eldador.app.events.inbox;

import co.eldador.app.fokoud.models.InboxItem;

/**
 * A InboxMarkAsReadEvent is sent when an inbox item needs to be
 * marked as read.
 */
public class InboxMarkAsReadEvent {

    private InboxItem mInboxItem;

    /**
     * Carries the item to mark as read; the event itself changes nothing.
     */
    public InboxMarkAsReadEvent(InboxItem inboxItem) {
        mInboxItem = inboxItem;
    }

    public InboxItem getInboxItem() {
        return mInboxItem;
    }

}
