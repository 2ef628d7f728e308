package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.InboxItem;
import co.eldador.app.ui.datamodels.InboxItemDataSet;
import co.eldador.app.ui.viewholders.InboxItemActorViewHolder;
import co.eldador.app.ui.viewholders.InboxItemContentViewHolder;
import co.eldador.app.ui.viewholders.InboxItemHeaderViewHolder;
import co.eldador.app.ui.viewholders.InboxItemMarkAllAsReadViewHolder;
import co.eldador.app.ui.viewholders.InboxItemSubtitleViewHolder;
import co.eldador.app.ui.viewholders.InboxItemTitleViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.List;

/**
 * Rows of the inbox: the "mark all as read" row, then per item a header and its optional actors,
 * content, title and subtitle rows, each item closed by a separator. View types are the ordinals
 * of InboxItemDataSet.Types.
 */
public class InboxItemAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, InboxItemDataSet.Types> {

    public InboxItemAdapter(InboxItemDataSet dataSet) {
        super(dataSet, new InboxViewHolderFactory());
    }

    /**
     * Replaces every row with the given items (the whole list loaded so far).
     */
    public void setData(List<InboxItem> inboxItems) {
        getDataSet().addAllInboxItems(inboxItems);
        notifyDataSetChanged();
    }

    private InboxItemDataSet getDataSet() {
        return (InboxItemDataSet) mItemDataSet;
    }

    /**
     * Maps each InboxItemDataSet.Types ordinal to one layout and holder class.
     */
    private static class InboxViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            RecyclerViewViewHolder viewHolder;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == InboxItemDataSet.Types.MarkAllAsRead.ordinal()) {
                View view = inflater.inflate(R.layout.inbox_item_mark_all_as_read, parent, false);
                viewHolder = new InboxItemMarkAllAsReadViewHolder(view);
            } else if (viewType == InboxItemDataSet.Types.Header.ordinal()) {
                View view = inflater.inflate(R.layout.inbox_item_header, parent, false);
                viewHolder = new InboxItemHeaderViewHolder(view);
            } else if (viewType == InboxItemDataSet.Types.Actors.ordinal()) {
                View view = inflater.inflate(R.layout.inbox_item_actors, parent, false);
                viewHolder = new InboxItemActorViewHolder(view);
            } else if (viewType == InboxItemDataSet.Types.Content.ordinal()) {
                View view = inflater.inflate(R.layout.inbox_item_content, parent, false);
                viewHolder = new InboxItemContentViewHolder(view);
            } else if (viewType == InboxItemDataSet.Types.Title.ordinal()) {
                View view = inflater.inflate(R.layout.inbox_item_title, parent, false);
                viewHolder = new InboxItemTitleViewHolder(view);
            } else if (viewType == InboxItemDataSet.Types.Subtitle.ordinal()) {
                View view = inflater.inflate(R.layout.inbox_item_subtitle, parent, false);
                viewHolder = new InboxItemSubtitleViewHolder(view);
            } else if (viewType == InboxItemDataSet.Types.Separator.ordinal()) {
                View view = inflater.inflate(R.layout.divider_item_full_width, parent, false);
                // The separator is static, so the plain base holder is enough.
                viewHolder = new RecyclerViewViewHolder(view);
            } else {
                throw new IllegalStateException("Unknown viewType:" + viewType);
            }

            return viewHolder;
        }
    }
}
