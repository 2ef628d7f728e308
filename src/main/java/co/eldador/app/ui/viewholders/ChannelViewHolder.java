/*
 * Shows one channel row with its name and a private or standard channel icon. Taps on the icon,
 * name, row layout or plus button reach the adapter's click listener along with the channel last
 * passed to update. The plus button is hidden when the list is in the Following or
 * TaskCreationPicker state.
 */
package co.eldador.app.ui.viewholders;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.adapters.ChannelAdapter;
import co.eldador.app.ui.fragments.ChannelListFragment;

public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.item_channel_name)
    TextView txtChannelName;

    @BindView(R.id.item_channel_plus)
    ImageView mPlusButton;

    @BindView(R.id.item_channel_icon)
    ImageView mChannelIcon;

    private Channel mChannel;

    /**
     * The listener is handed mChannel on every tap, so update must run before a tap; until then it
     * receives null.
     */
    private final ChannelAdapter.ChannelItemClickListener mClickListener;

    public ChannelViewHolder(View itemView, ChannelAdapter.ChannelItemClickListener listener, ChannelListFragment.State state) {
        super(itemView);
        this.mClickListener = listener;
        ButterKnife.bind(this, itemView);

        // Only these two states hide the plus button. In every other state it keeps its inflated
        // visibility.
        if (state == ChannelListFragment.State.Following || state == ChannelListFragment.State.TaskCreationPicker) {
            mPlusButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        mClickListener.onChannelClick(mChannel);
    }

    @OnClick({R.id.item_channel_icon, R.id.item_channel_name, R.id.item_channel_layout, R.id.item_channel_plus})
    public void onClick() {
        mClickListener.onChannelClick(mChannel);
    }

    public void update(Channel channel) {
        this.mChannel = channel;

        txtChannelName.setText(mChannel.getName());

        // Only the exact type string "private" selects the private icon. Null or any other value,
        // including a different letter case, gets the standard channel icon.
        if (channel.getType() != null && channel.getType().equals("private")) {
            mChannelIcon.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_nav_channel_private));
        } else {
            mChannelIcon.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_nav_channel));
        }
    }
}
