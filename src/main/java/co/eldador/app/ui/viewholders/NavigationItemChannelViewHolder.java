package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.channel.ChannelSelectCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.datamodels.ChannelDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.ChannelStatusImageView;

/**
 * Drawer row for one channel; tapping it issues ChannelSelectCommand for that channel.
 */
public class NavigationItemChannelViewHolder extends RecyclerViewViewHolder implements View.OnClickListener{

    @BindView(R.id.drawer_item_channel_layout)
    RelativeLayout mChannelLayout;
    @BindView(R.id.drawer_item_channel_activity)
    ChannelStatusImageView mChannelStatusImage;
    @BindView(R.id.drawer_item_channel_name)
    TextView mChannelName;

    private Channel mChannel;

    public NavigationItemChannelViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem rowItem) {
        // Every row bound here must be a ChannelDataModel, or the cast throws ClassCastException.
        mChannel = ((ChannelDataModel) rowItem).getChannel();
        mChannelName.setText(mChannel.getName());

        mChannelStatusImage.setIsPrivate(mChannel.isPrivateChannel());
        mChannelStatusImage.setHasActivity(mChannel.getHasNewActivity());
        mChannelStatusImage.setHasMention(mChannel.getHasPriorityActivity());
        mChannelStatusImage.setHasTask(mChannel.getHasActiveTask());

        //set as selected if FokoSession has no current binder id and the current channel id equals this channel's id
        boolean selected = FokoSession.getInstance().getCurrentBinderId() == null &&
                mChannel.getId().equals(FokoSession.getInstance().getCurrentChannelId());

        // The channel id is read only while no binder is current; after a logout it is null and
        // no row is selected.
        mChannelLayout.setSelected(selected);
    }

    @Override
    public void onClick(View view) {
        // Uses the channel from the last updateViewWithData call; a tap before the first bind
        // passes null.
        Invoker.storeAndExecute(new ChannelSelectCommand(this.itemView.getContext(), mChannel));
    }
}
