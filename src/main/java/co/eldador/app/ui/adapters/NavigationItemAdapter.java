/*
 * Drives the navigation list. It creates its own NavigationItemDataSet and maps each of its view
 * types to a layout and holder. Headers, the binder row, settings and help all share the header
 * layout and holder, while channels, communities, direct messages and dividers have their own. The
 * two setData overloads fill the data set either from categories, channels and direct-message
 * channels or from communities, and each one redraws the whole list.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.fokoud.models.Category;
import co.eldador.app.ui.datamodels.NavigationItemDataSet;
import co.eldador.app.ui.viewholders.NavigationItemChannelViewHolder;
import co.eldador.app.ui.viewholders.NavigationItemCommunityViewHolder;
import co.eldador.app.ui.viewholders.NavigationItemDMViewHolder;
import co.eldador.app.ui.viewholders.NavigationItemHeaderViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.List;

public class NavigationItemAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, NavigationItemDataSet.Types> {
    public NavigationItemAdapter() {
        // The adapter owns its data set, so getDataSet can always cast mItemDataSet back to
        // NavigationItemDataSet.
        super(new NavigationItemDataSet(), new NavigationViewHolderFactory());
    }

    protected NavigationItemDataSet getDataSet() {
        return (NavigationItemDataSet)mItemDataSet;
    }


    private static class NavigationViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            RecyclerViewViewHolder viewHolder;
            // All five header kinds share one layout and holder. The holder's bound data decides
            // what is shown.
            if (viewType == NavigationItemDataSet.Types.CategoryHeader.ordinal() ||
                    viewType == NavigationItemDataSet.Types.DMHeader.ordinal() ||
                    viewType == NavigationItemDataSet.Types.UnreadHeader.ordinal() ||
                    viewType == NavigationItemDataSet.Types.ChannelHeader.ordinal() ||
                    viewType == NavigationItemDataSet.Types.CommunityHeader.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_header, parent, false);
                viewHolder = new NavigationItemHeaderViewHolder(view);
            } else if (viewType == NavigationItemDataSet.Types.Binder.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_header, parent, false);
                viewHolder = new NavigationItemHeaderViewHolder(view);
            } else if (viewType == NavigationItemDataSet.Types.Channel.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_channel, parent, false);
                viewHolder = new NavigationItemChannelViewHolder(view);
            }else if (viewType == NavigationItemDataSet.Types.Community.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_community, parent, false);
                viewHolder = new NavigationItemCommunityViewHolder(view);
            } else if (viewType == NavigationItemDataSet.Types.DM.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_dm, parent, false);
                viewHolder = new NavigationItemDMViewHolder(view);
            } else if (viewType == NavigationItemDataSet.Types.Settings.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_header, parent, false);
                viewHolder = new NavigationItemHeaderViewHolder(view);
            } else if (viewType == NavigationItemDataSet.Types.Help.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_header, parent, false);
                viewHolder = new NavigationItemHeaderViewHolder(view);
            } else if (viewType == NavigationItemDataSet.Types.Divider.ordinal()) {
                // A divider carries no data, so it uses the plain base holder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.divider_item_full_width, parent, false);
                viewHolder = new RecyclerViewViewHolder(view);
            } else {
                // Reached for any ordinal with no branch here, such as a new Types constant that
                // has not been added to this factory.
                throw new IllegalStateException("Unknown viewType:" + viewType);
            }
            return viewHolder;
        }
    }

    public void setData(List<Category> categories, List<Channel> channels, List<Channel> allDirectMessageChannelList) {
        // Both overloads hand the data to the data set and then redraw every row, with no per-item
        // change notice.
        getDataSet().setData(categories, channels, allDirectMessageChannelList);
        notifyDataSetChanged();
    }

    public void setData(List<Community> communities) {
        getDataSet().setData(communities);
        notifyDataSetChanged();
    }
}
