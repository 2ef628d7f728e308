/*
 * Builds rows for a navigation drawer. One overload lists communities under a header. The other
 * lays out category binders, an unread block, read channels, direct messages and a fixed
 * settings/help footer. Channels and direct messages with new activity appear only in the unread
 * block, and the regular sections show the rest. addDivider skips the divider when the list is
 * still empty, so the list never starts with a divider.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Category;

import java.util.List;

public class NavigationItemDataSet extends RecyclerViewItemDataSet<NavigationItemDataSet.Types>{

    public void setData(List<Community> communities) {
        mRecyclerViewItems.clear();

        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.CommunityHeader));

        for(Community community : communities) {

            mRecyclerViewItems.add(new CommunityDataModel(community, Types.Community));
        }
    }

    public void setData(List<Category> categories, List<Channel> channels, List<Channel> directMessages) {
        mRecyclerViewItems.clear();

        // categories is iterated directly and must not be null. Categories whose binder list is
        // null or empty add no rows at all.
        for(Category category : categories) {

            if(category.getBinders() != null && category.getBinders().size() > 0) {

                mRecyclerViewItems.add(new RecyclerViewItem<Types>(category.getName(), Types.CategoryHeader));

                for (Binder binder : category.getBinders()) {

                    // Hidden binders are skipped, but the category header and divider are still
                    // added.
                    if(!binder.getIsHidden()) {
                        mRecyclerViewItems.add(new RecyclerViewItem<Types>(binder, Types.Binder));
                    }
                }

                addDivider();
            }
        }

        // Direct messages are listed before channels inside the unread block.
        if(hasUnreadChannels(channels) || hasUnreadChannels(directMessages)) {

            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.UnreadHeader));

            if(directMessages != null) {
                for(Channel directMessage : directMessages) {
                    if(directMessage.getHasNewActivity()) {
                        mRecyclerViewItems.add(new ChannelDataModel(directMessage, Types.DM));
                    }
                }
            }

            if(channels != null) {
                for (Channel channel : channels) {
                    if (channel.getHasNewActivity()) {
                        mRecyclerViewItems.add(new ChannelDataModel(channel, Types.Channel));
                    }
                }
            }

            addDivider();
        }

        // The header appears whenever channels is non-empty, including when every channel went to
        // the unread block.
        if(channels != null && channels.size() > 0) {
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.ChannelHeader));

            for (Channel channel : channels) {
                if(!channel.getHasNewActivity()) {
                    mRecyclerViewItems.add(new ChannelDataModel(channel, Types.Channel));
                }
            }
        }

        // && binds tighter than ||, so this is true when the community allows direct messages, or
        // when there is at least one direct message.
        if(FokoSession.getInstance().getCurrentCommunity().getSettings().directMessageAllowed() || directMessages != null && directMessages.size() > 0) {
            addDivider();

            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DMHeader));
        }

        if(directMessages != null) {
            for (Channel directMessage : directMessages) {
                if (!directMessage.getHasNewActivity()) {
                    mRecyclerViewItems.add(new ChannelDataModel(directMessage, Types.DM));
                }
            }
        }

        // The footer divider, settings and help rows are always last.
        addDivider();
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.Settings));
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.Help));
    }

    private void addDivider() {
        if (mRecyclerViewItems.size() > 0) {
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.Divider));
        }
    }

    /**
     * A null list counts as having no unread channels; the scan stops at the first channel with
     * new activity.
     */
    private boolean hasUnreadChannels(List<Channel> channels) {
        boolean hasUnreadChannels = false;
        if(channels != null) {
            for(Channel channel : channels) {
                if(channel.getHasNewActivity()) {
                    hasUnreadChannels = true;
                    break;
                }
            }
        }

        return hasUnreadChannels;
    }

    public enum Types {
        CategoryHeader,
        ChannelHeader,
        DMHeader,
        UnreadHeader,
        Binder,
        Channel,
        DM,
        Divider,
        Settings,
        Help,
        Community,
        CommunityHeader,
        DMDivider,
        TeamDirectory,
    }
}
