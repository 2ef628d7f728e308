/*
 * Adds a row of actor avatars to an inbox item, as many as fit the screen width. After the base
 * inbox update runs, updateViewWithData clears the row and computes how many avatar slots fit. It
 * adds one avatar per actor until the slots run out and uses the last slot for a counter of the
 * remaining actors. Items with one actor or none get an empty row.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Actor;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.CircleImageView;

import com.bumptech.glide.Glide;

public class InboxItemActorViewHolder extends InboxItemViewHolder {
    @BindView(R.id.actor_layout)
    LinearLayout mActorLayout;

    public InboxItemActorViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        // Holders are recycled, so avatars from the previous item are removed before new ones are
        // added.
        mActorLayout.removeAllViews();

        int avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.feed_item_avatar);
        int avatarMargin = itemView.getResources().getDimensionPixelSize(R.dimen.padding_small);
        // Slots = (window width − inbox content padding − screen edge padding) / (avatar +
        // margin). For example (1080 − 72 − 48) / (96 + 24) = 8; integer division drops any
        // leftover pixels.
        int avatarLimit = (FeedActivity.getWindowSize().x
                            - itemView.getResources().getDimensionPixelSize(R.dimen.padding_inbox_content)
                            - itemView.getResources().getDimensionPixelSize(R.dimen.padding_screen_edge)
                            ) / (avatarSize + avatarMargin);

        if (mInboxItem.getActors().size() > 1) {
            // If avatarLimit is below 1, the overflow test below never matches, so every actor
            // gets an avatar.
            for (int i = 0; i < mInboxItem.getActors().size(); i++) {
                // With 9 slots and 12 actors, avatars fill slots 0–7 and slot 8 shows 12 − 9 + 1 =
                // 4 more. If the number of actors equals the slot count, every actor gets an
                // avatar.
                if (i == avatarLimit - 1 && mInboxItem.getActors().size() > avatarLimit) {
                    // last slot shows how many actors did not fit
                    CircleImageView circleView = new CircleImageView(itemView.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                    layoutParams.setMarginEnd(avatarMargin);
                    circleView.setLayoutParams(layoutParams);
                    // Counts this slot plus the actors left out. With 8 slots and 10 actors it
                    // shows 10 − 8 + 1 = 3.
                    circleView.initMore(mInboxItem.getActors().size() - avatarLimit + 1);
                    mActorLayout.addView(circleView, i);
                    // The loop stops once the counter fills the last slot.
                    break;
                } else {
                    Actor actor = mInboxItem.getActors().get(i);
                    CircleImageView circleView = new CircleImageView(itemView.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
                    layoutParams.setMarginEnd(avatarMargin);
                    circleView.setLayoutParams(layoutParams);
                    String actorURL = null;
                    // A null URL is passed when the actor has no avatar.
                    if (actor.getAvatar() != null) {
                        actorURL = actor.getAvatar().getUrl();
                    }
                    circleView.init(
                            actor.getId(),
                            actor.getInitials(),
                            actorURL,
                            Glide.with(itemView.getContext())
                    );
                    mActorLayout.addView(circleView, i);
                }
            }
        }
    }
}
