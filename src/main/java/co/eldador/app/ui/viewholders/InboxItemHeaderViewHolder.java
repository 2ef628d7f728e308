/*
 * Renders the header row of an inbox item: an icon chosen from the item's icon type,
 * token-formatted header text, a relative posted time and, for single-actor items, that actor's
 * avatar. Every bind either sets each of these views or hides or clears it. That way a recycled
 * row never shows leftovers from a previous item.
 */
package co.eldador.app.ui.viewholders;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Actor;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;

import com.bumptech.glide.Glide;

public class InboxItemHeaderViewHolder extends InboxItemViewHolder {

    @BindView(R.id.iconType)
    ImageView mIconType;
    @BindView(R.id.solo_actor)
    CircleImageView mSoloActor;
    @BindView(R.id.header)
    TextView mHeader;
    @BindView(R.id.date)
    TextView mDate;

    public InboxItemHeaderViewHolder(View itemView) {
        super(itemView);
    }
    
    @Override
    public void updateViewWithData(RecyclerViewItem dataModel) {
        super.updateViewWithData(dataModel);
        if (mInboxItem.getIconType() != null) {
            mIconType.setVisibility(View.VISIBLE);
            // getImageType maps the type string to a drawable resource. The drawable is applied as
            // the view background, not as the image source.
            mIconType.setBackground(AndroidUtil.getDrawable(itemView.getContext(), getImageType(mInboxItem.getIconType())));
        } else {
            mIconType.setVisibility(View.GONE);
        }
        if (mInboxItem.getHeader() != null) {
            mHeader.setText(getFormattedTokenText(mInboxItem.getHeader(), mInboxItem.getHeaderTokens(), mHeader.getCurrentTextColor()));
            mHeader.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            mHeader.setText("");
        }
        if (mInboxItem.getCreatedAt() != null) {
            mDate.setText(DateUtils.getTimePosted(mInboxItem.getCreatedAt()));
        } else {
            mDate.setText("");
        }

        // The avatar shows only when there is exactly one actor. A null list, zero actors or
        // several actors all hide it.
        if (mInboxItem.getActors() != null && mInboxItem.getActors().size() == 1) {
            Actor actor = mInboxItem.getActors().get(0);
            // An actor without an avatar still reaches init, with a null URL passed alongside the
            // initials.
            String avatarUrl = null;
            if (actor.getAvatar() != null) {
                avatarUrl = actor.getAvatar().getUrl();
            }
            mSoloActor.init(actor.getId(), actor.getInitials(), avatarUrl, Glide.with(itemView.getContext()));
            mSoloActor.setVisibility(View.VISIBLE);
        } else {
            mSoloActor.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an icon type string to a drawable. Any unrecognised type, for example "poll", falls
     * back to the same green task icon as "projectSuccess". A null string would throw in the
     * switch, which is why the caller checks for null first.
     */
    protected int getImageType(String iconType) {
        int imageResource;
        switch (iconType) {
            case "mention":
                imageResource = R.drawable.ic_nav_mention;
                break;
            case "comment":
                imageResource = R.drawable.ic_action_comments_filled_mid_gray;
                break;
            case "like":
                imageResource = R.drawable.ic_feed_heart_filled;
                break;
            case "channel":
                imageResource = R.drawable.ic_nav_channel_activity;
                break;
            case "projectAlert":
                imageResource = R.drawable.ic_media_task_ketchup_small;
                break;
            case "projectSuccess":
                imageResource = R.drawable.ic_media_task_green_small;
                break;
            case "projectDefault":
                imageResource = R.drawable.ic_media_task_mid_gray_small;
                break;
            default:
                imageResource = R.drawable.ic_media_task_green_small;
                break;
        }
        return imageResource;
    }
}
