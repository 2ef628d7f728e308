/*
 * Flattens inbox items into typed rows: one mark-all-read row and a separator at the top, then per
 * item a header, optional detail rows and a closing separator.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.fokoud.models.InboxItem;

import java.util.List;

public class InboxItemDataSet extends RecyclerViewItemDataSet<InboxItemDataSet.Types> {

    public void addAllInboxItems(List<InboxItem> inboxItems) {
        mRecyclerViewItems.clear();

        mRecyclerViewItems.add(new InboxItemDataModel(null, Types.MarkAllAsRead));
        mRecyclerViewItems.add(new InboxItemDataModel(null, Types.Separator));

        for(InboxItem inboxItem : inboxItems) {

            mRecyclerViewItems.add(new InboxItemDataModel(inboxItem, Types.Header));

            // The actors row needs more than one actor. For example, an item with two actors, no
            // images, empty content and a non-empty title yields Header, Actors, Title, Separator.
            if(inboxItem.getActors() != null && inboxItem.getActors().size() > 1) {
                mRecyclerViewItems.add(new InboxItemDataModel(inboxItem, Types.Actors));
            }

            // Either images or non-empty text is enough for a content row.
            if((inboxItem.getImages() != null && inboxItem.getImages().size() > 0) || (inboxItem.getContent() != null && !inboxItem.getContent().isEmpty())) {
                mRecyclerViewItems.add(new InboxItemDataModel(inboxItem, Types.Content));
            }

            if(inboxItem.getTitle() != null && !inboxItem.getTitle().isEmpty()) {
                mRecyclerViewItems.add(new InboxItemDataModel(inboxItem, Types.Title));
            }

            if(inboxItem.getSubTitle() != null && !inboxItem.getSubTitle().isEmpty()) {
                mRecyclerViewItems.add(new InboxItemDataModel(inboxItem, Types.Subtitle));
            }

            mRecyclerViewItems.add(new InboxItemDataModel(inboxItem, Types.Separator));
        }
    }

    public enum Types {
        MarkAllAsRead,
        Header,
        Actors,
        Content,
        Title,
        Subtitle,
        Separator,
    }
}
