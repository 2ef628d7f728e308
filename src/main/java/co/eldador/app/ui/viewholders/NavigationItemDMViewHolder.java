/*
 * Shows one direct-message conversation in the navigation list. Each bind updates the name, the
 * selected state and the new-activity badge, but the avatar is rebuilt only when a different
 * channel is bound. Clicking the row runs a ChannelSelectCommand for the stored channel.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.channel.ChannelSelectCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.ui.datamodels.ChannelDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.CircleImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class NavigationItemDMViewHolder extends RecyclerViewViewHolder implements View.OnClickListener{

    @BindView(R.id.drawer_item_dm_layout)
    RelativeLayout mChannelLayout;
    @BindView(R.id.drawer_item_dm_avatar)
    CircleImageView mAvatar;
    @BindView(R.id.drawer_item_dm_mention_badge)
    ImageView mMentionBadge;
    @BindView(R.id.drawer_item_dm_name)
    TextView mChannelName;

    private Channel mChannel;

    public NavigationItemDMViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem rowItem) {
        Channel c = ((ChannelDataModel) rowItem).getChannel();

        // True on the first bind, or when the channel id differs from the previous one. Rebinding
        // the same channel keeps the avatar already shown.
        boolean cChanged = (mChannel == null) || (!c.getId().equals(mChannel.getId()));

        mChannel = c;
        mChannelName.setText(mChannel.getName());

        //set as selected if FokoSession's current channel id equals this channel's id
        boolean selected = FokoSession.getInstance().getCurrentChannelId().equals(mChannel.getId());
        mChannelLayout.setSelected(selected);

        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the name does not
        // shift.
        int visible = (mChannel.getHasNewActivity()) ? View.VISIBLE : View.INVISIBLE;
        mMentionBadge.setVisibility(visible);

        if (cChanged) {
            List<String> others = FokoudModelConverter.toFokoudList(mChannel.getDmMemberIds());
            // Removes the signed-in user so that only the other members remain.
            others.remove(FokoSession.getInstance().getCurrentUserId());

            // Example: members [me, A] leave [A], so A's avatar loads through Glide. Members [me,
            // A, B] leave two, so the avatar shows the text "3", which is the member count
            // including the current user.
            if (others.size() == 1) {
                mAvatar.init(others.get(0), Glide.with(itemView.getContext()), false);
            } else {
                mAvatar.init(String.valueOf(others.size() + 1));
            }
        }
    }

    @Override
    public void onClick(View view) {
        Invoker.storeAndExecute(new ChannelSelectCommand(this.itemView.getContext(), mChannel));
    }
}
