package co.eldador.app.events.inbox;

import co.eldador.app.fokoud.models.InboxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A InboxEvent carries one or more inbox items that have changed.
 */
public class InboxEvent {

    private List<InboxItem> mInboxItems;

    public InboxEvent(List<InboxItem> inboxItems) {
        mInboxItems = inboxItems;
    }

    /**
     * Wraps the single item in a new mutable list; the other constructor keeps the caller's list
     * itself.
     */
    public InboxEvent(InboxItem inboxItem) {
        mInboxItems = new ArrayList<>();
        mInboxItems.add(inboxItem);
    }

    public List<InboxItem> getInboxItems() {
        return mInboxItems;
    }
}
