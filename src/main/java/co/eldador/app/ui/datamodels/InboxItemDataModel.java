/*
 * A RecyclerView row whose data is an InboxItem, or null for fixed rows, cast back to InboxItem on
 * read.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.fokoud.models.InboxItem;

public class InboxItemDataModel extends RecyclerViewItem<InboxItemDataSet.Types> {

    public InboxItemDataModel(InboxItem inboxItem, InboxItemDataSet.Types inboxItemViewType) {
        super(inboxItem, inboxItemViewType);
    }

    public InboxItem getInboxItem() {
        return (InboxItem) getData();
    }
}
