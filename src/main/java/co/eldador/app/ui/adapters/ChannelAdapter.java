/*
 * Lists channels in a RecyclerView with one row type, paging through EndlessScrollingAdapter.
 * setChannelList replaces the whole list. In the task-creation picker, when getTaskInChannel() is
 * false in the current community's settings, it first puts a Channel with only its name set at the
 * front. addNewPage appends a later page after dropping channels whose ids are already listed.
 * setChannelList has to run before addNewPage, because addNewPage and filterDuplicates read mList
 * without a null check.
 */
package co.eldador.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.fragments.ChannelListFragment;
import co.eldador.app.ui.viewholders.ChannelViewHolder;
import co.eldador.app.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends EndlessScrollingAdapter {
    private static final int TYPE_CHANNEL = 1;
    private static final String TAG = "ChannelAdapter";
    private final ChannelItemClickListener mClickListener;
    private final ChannelListFragment.State mState;
    /**
     * mList is null until setChannelList runs, and getItemCount reports 0 until then.
     */
    private List<Channel> mList;


    public ChannelAdapter(ChannelItemClickListener clickListener


            , ChannelListFragment.State state) {
        mClickListener = clickListener;
        mState = state;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_channel, parent, false);
        return new ChannelViewHolder(view, mClickListener, mState);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ChannelViewHolder) viewHolder).update(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The caller's list is changed in place and kept as mList, so the extra entry and later pages
     * all go into that same list object.
     */
    public void setChannelList(List result) {

        if (mState == ChannelListFragment.State.TaskCreationPicker
                && !FokoSession.getInstance().getCurrentCommunity().getSettings().getTaskInChannel()) {
            Channel noChannel = new Channel();
            noChannel.setName(FokoApplication.getContext().getResources().getString(R.string.tasks_no_channel));
            result.add(0, noChannel);
        }
        for (Channel channel : ((List<Channel>) result)) {
            Logger.i(TAG, "AddNewChannel: " + channel.getId() + " " + channel.getName());
        }
        mList = result;
        notifyDataSetChanged();
    }

    public void addNewPage(List result) {
        for (Channel channel : ((List<Channel>) result)) {
            Logger.i(TAG, "AddNewChannel: " + channel.getId() + " " + channel.getName());
        }
        // Only channels whose ids are not yet listed are appended. The whole list is then redrawn
        // rather than an inserted range.
        mList.addAll(filterDuplicates(result));
        notifyDataSetChanged();
    }

    private List<Channel> filterDuplicates(List<Channel> newChannels) {
        List<Channel> finalChannels = new ArrayList<>();
        // When the current list is empty every new channel is kept.
        if (mList.size() == 0) {
            return newChannels == null ? finalChannels : newChannels;
        }
        // A null or empty page adds nothing.
        if (newChannels == null || newChannels.size() == 0) {
            return finalChannels;
        }
        // Compares each new channel's id against every listed channel. For example, listed ids {a,
        // b} and a new page {b, c} yield just {c}. Repeats within the new page itself are not
        // compared with each other.
        for (Channel newChannel : newChannels) {
            boolean containsDupe = false;
            for (Channel currentChannel : mList) {
                if (newChannel.getId().equals(currentChannel.getId())) {
                    containsDupe = true;
                }
            }
            if (!containsDupe) {
                finalChannels.add(newChannel);
            }
        }

        return finalChannels;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses item_channel, so one constant type serves all positions.
        return TYPE_CHANNEL;
    }

    public interface ChannelItemClickListener {
        void onChannelClick(Channel channel);
    }

}
