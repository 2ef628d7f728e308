/*
 * Shows one community row in the navigation list. updateViewWithData stores the bound community,
 * writes its name, picks the activity icon, and marks the row selected when it matches the
 * session's current community. A click on the row runs a CommunitySelectCommand for the stored
 * community.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.CommunitySelectCommand;
import co.eldador.app.commands.Invoker;
import co.eldador.app.dao.Community;
import co.eldador.app.ui.datamodels.CommunityDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

public class NavigationItemCommunityViewHolder extends RecyclerViewViewHolder implements View.OnClickListener{

    @BindView(R.id.drawer_item_community_layout)
    RelativeLayout mCommunityLayout;
    @BindView(R.id.drawer_item_community_activity)
    ImageView mCommunityActivity;
    @BindView(R.id.drawer_item_community_name)
    TextView mCommunityName;

    /**
     * Set on each bind and read by onClick, so a click acts on the most recently bound community.
     */
    private Community mCommunity;

    public NavigationItemCommunityViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem rowItem) {
        mCommunity = ((CommunityDataModel) rowItem).getCommunity();
        mCommunityName.setText((mCommunity.getName()));

        // Blank icon by default, replaced by the mention icon when the community has new activity.
        int res = R.drawable.ic_nav_team_blank;

        if (mCommunity.getHasNewActivity()) {
            res = R.drawable.ic_nav_team_mention;
        }

        mCommunityActivity.setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), res));

        boolean selected = FokoSession.getInstance().getCurrentCommunityId().equals(mCommunity.getId());
        // The selected state is written for both outcomes, so a recycled row never keeps a stale
        // highlight.
        mCommunityLayout.setSelected(selected);
    }

    @Override
    public void onClick(View view) {
        Invoker.storeAndExecute(new CommunitySelectCommand(itemView.getContext(), mCommunity));
    }
}
