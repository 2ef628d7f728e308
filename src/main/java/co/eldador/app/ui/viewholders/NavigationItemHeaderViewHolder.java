/*
 * Renders the header-style rows of the navigation list, whose look and click action depend on the
 * row type: category, unread, DM, channel and community headers, binders, and the settings and
 * help entries. updateViewWithData first resets the selection, badges and icon tint left by an
 * earlier bind. It then fills in the text, an optional type icon, an optional add icon and, for
 * binders, task count badges, using the setHeaderInfo overloads and setBadges. The row type and
 * data stay in fields, and onClick maps them to a navigation command run through Invoker.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.BinderSelectCommand;
import co.eldador.app.commands.navigation.LaunchChannelListViewCommand;
import co.eldador.app.commands.navigation.LaunchNewDirectMessageViewCommand;
import co.eldador.app.commands.navigation.LaunchSettingsViewCommand;
import co.eldador.app.commands.navigation.LaunchSupportViewCommand;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.ui.datamodels.NavigationItemDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

import org.apmem.tools.layouts.FlowLayout;

public class NavigationItemHeaderViewHolder extends RecyclerViewViewHolder implements View.OnClickListener{

    @BindView(R.id.drawer_item_header_layout)
    RelativeLayout mHeaderLayout;
    @BindView(R.id.navigation_item_header_text)
    TextView mHeaderText;
    @BindView(R.id.navigation_item_header_add_image)
    ImageView mAddImage;
    @BindView(R.id.navigation_item_header_type_image)
    ImageView mTypeImage;

    //Task information "badges" that appear for binders whose meta data carries task badge counts
    @BindView(R.id.my_tasks_badges)
    FlowLayout mTaskBadges;
    @BindView(R.id.needs_changes_badge)
    LinearLayout mNeedsChangesBadge;
    @BindView(R.id.in_review_badge)
    LinearLayout mInReviewBadge;
    @BindView(R.id.active_badge)
    LinearLayout mActiveBadge;
    @BindView(R.id.needs_changes_count)
    TextView mNeedsChangesCount;
    @BindView(R.id.in_review_count)
    TextView mInReviewCount;
    @BindView(R.id.active_count)
    TextView mActiveCount;

    /**
     * Raw row data from the last bind; onClick casts it to Binder for binder rows.
     */
    private Object data;
    /**
     * Row type from the last bind. It decides both the layout chosen in updateViewWithData and the
     * command chosen in onClick.
     */
    private NavigationItemDataSet.Types mType;

    public NavigationItemHeaderViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem rowItem) {
        mType = (NavigationItemDataSet.Types) rowItem.getType();
        data = rowItem.getData();

        // Only binder rows set a selection, so every bind clears it first; otherwise a recycled
        // holder could keep the selection of an earlier row.
        mHeaderLayout.setSelected(false);

        //clear out badges (to be displayed if necessary)
        setBadges(null);
        //clear any tint on the type icon
        mTypeImage.setColorFilter(null);

        if (mType == NavigationItemDataSet.Types.CategoryHeader) {
            // Category headers use the data's toString as their text, and -1 means no type icon.
            setHeaderInfo(rowItem.getData().toString(), -1, false);

        } else if (mType == NavigationItemDataSet.Types.Binder) {
            Binder binder = (Binder) rowItem.getData();

            // Fallback icon for any binder type other than "myDocs" and "myTasks".
            int res = R.drawable.ic_action_unknown_type;

            if (binder.getType().equals("myDocs")) {
                res = R.drawable.ic_nav_my_docs;
            } else if (binder.getType().equals("myTasks")) {
                res = R.drawable.ic_media_task_mid_gray;
            }

            // Badges appear only when the binder carries meta that holds badge counts.
            setBadges(binder);
            setHeaderInfo(binder.getName(), res, false);

            //if Fokoud Meta hasUpdates, set primary color
            if (binder.getMeta() != null && binder.getMeta().getHasUpdates())
                mTypeImage.setColorFilter(AndroidUtil.getColor(itemView.getContext(), R.color.primary_default_500));

            //if binder is currently selected binder, set as selected
            boolean selected = FokoSession.getInstance().isBinderCurrentlySelected(binder.getId());
            // Selection comes from the session's record of the current binder.
            mHeaderLayout.setSelected(selected);

        } else if (mType == NavigationItemDataSet.Types.UnreadHeader) {
            // Text only, with no type icon and no add icon.
            setHeaderInfo(R.string.navigation_unread_header);

        } else if (mType == NavigationItemDataSet.Types.DMHeader) {
            // The current community and its settings must be non-null while signed in; the add icon
            // shows only when direct messages are allowed. A row bound after logout, before the
            // screen closes, has no team left.
            boolean allowed = FokoSession.getInstance().isAuthenticated()
                    && FokoSession.getInstance().getCurrentCommunity().getSettings().directMessageAllowed();
            setHeaderInfo(R.string.navigation_dm_header, allowed);

        }  else if (mType == NavigationItemDataSet.Types.ChannelHeader) {
            // The channel header always offers the add icon, unlike the DM header, whose icon
            // depends on community settings.
            setHeaderInfo(R.string.navigation_channel_header, true);

        } else if (mType == NavigationItemDataSet.Types.Settings) {
            setHeaderInfo(R.string.navigation_settings_header, R.drawable.ic_action_settings, false);

        } else if (mType == NavigationItemDataSet.Types.Help) {
            setHeaderInfo(R.string.navigation_help_header, R.drawable.ic_action_question, false);

        } else if (mType == NavigationItemDataSet.Types.CommunityHeader) {
            setHeaderInfo(R.string.navigation_community_header);

        }
    }

    /**
     * The int overloads take a string resource id. When omitted, the icon defaults to -1 (none)
     * and showAdd to false. The text is resolved before the String version is called.
     */
    private void setHeaderInfo(int text) {
        setHeaderInfo(text, -1, false);
    }

    private void setHeaderInfo(int text, boolean showAdd) {
        setHeaderInfo(text, -1, showAdd);
    }

    private void setHeaderInfo(int text, int type, boolean showAdd) {
        setHeaderInfo(itemView.getResources().getString(text), type, showAdd);
    }

    //if visible, sets badges for some important task stats
    private void setBadges(Binder binder) {

        // If the binder, its meta or its badges are missing, the whole badge row is hidden.
        if (binder == null) {
            mTaskBadges.setVisibility(View.GONE);
            return;
        }

        Binder.Meta meta = binder.getMeta();
        if (meta == null) {
            mTaskBadges.setVisibility(View.GONE);
            return;
        }

        Binder.Meta.Badges badges = meta.getBadges();
        if (badges == null) {
            mTaskBadges.setVisibility(View.GONE);
            return;
        }

        mTaskBadges.setVisibility(View.VISIBLE);

        // Each badge shows only for a positive count. For example, 3 in-review tasks show "3",
        // while 0 hides that badge and leaves the others to their own checks.
        if (badges.getTotalInReviewTasks() > 0) {
            mInReviewBadge.setVisibility(View.VISIBLE);
            mInReviewCount.setText(String.valueOf(badges.getTotalInReviewTasks()));
        } else
            mInReviewBadge.setVisibility(View.GONE);


        if (badges.getTotalNeedsChangesTasks() > 0) {
            mNeedsChangesBadge.setVisibility(View.VISIBLE);
            mNeedsChangesCount.setText(String.valueOf(badges.getTotalNeedsChangesTasks()));
        } else
            mNeedsChangesBadge.setVisibility(View.GONE);


        if (badges.getTotalNotCompletedTasks() > 0) {
            mActiveBadge.setVisibility(View.VISIBLE);
            mActiveCount.setText(String.valueOf(badges.getTotalNotCompletedTasks()));
        } else
            mActiveBadge.setVisibility(View.GONE);
    }

    //display header text, type icon, and add icon if needed
    private void setHeaderInfo(String text, int type, boolean showAdd) {
        mHeaderText.setText(text);

        //set margins for header text -- if type icon is unset, screen edge padding margin is used, otherwise
        //screen edge content padding margin is used
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderText.getLayoutParams();

        // -1 is the marker for no type icon. With an icon, the text starts at the content padding;
        // without one, it starts at the screen edge padding. The layout params object is changed
        // in place.
        if (type != -1) {
            mTypeImage.setVisibility(View.VISIBLE);
            mTypeImage.setImageResource(type);

            int margin = (int) itemView.getResources().getDimension(R.dimen.padding_screen_edge_content);
            params.setMarginStart(margin);
        } else {
            mTypeImage.setVisibility(View.GONE);

            int margin = (int) itemView.getResources().getDimension(R.dimen.padding_screen_edge);
            params.setMarginStart(margin);
        }


        mAddImage.setVisibility((showAdd) ? View.VISIBLE : View.GONE);

    }

    /*
     * onClick method for header.
     * Dispatches proper command based on header type.
     */
    @Override
    public void onClick(View view) {
        Command command = null;

        // Binder rows select the binder captured at the last bind, and the settings and help rows
        // launch their own screens.
        if (mType == NavigationItemDataSet.Types.Binder) {
            Binder binder = (Binder) this.data;
            command = new BinderSelectCommand(binder);

        } else if (mType == NavigationItemDataSet.Types.Settings) {
            command = new LaunchSettingsViewCommand(itemView.getContext());

        } else if (mType == NavigationItemDataSet.Types.Help) {
            command = new LaunchSupportViewCommand(itemView.getContext());

        } else if (mType == NavigationItemDataSet.Types.DMHeader) {
            // DM and channel headers cast the item view's context to Activity, so the list must be
            // inflated with an Activity context or this throws ClassCastException.
            command = new LaunchNewDirectMessageViewCommand((Activity) itemView.getContext());

        } else if (mType == NavigationItemDataSet.Types.ChannelHeader) {
            command = new LaunchChannelListViewCommand((Activity) itemView.getContext());
        }

        Invoker.storeAndExecute(command);
    }

}
