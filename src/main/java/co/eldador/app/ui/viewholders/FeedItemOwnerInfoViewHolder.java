/*
 * Renders the owner header of a feed post: avatar, name, privacy icon and relative post time.
 * OwnerInfo-type items also get an arrow and a coloured divider line. The post is read from
 * item.getData() at bind and kept for the click handlers, which open the owner's profile, show a
 * privacy toast or show a tooltip with the full date. The payload overload fades the arrow on
 * "animateRibArrow" and otherwise rebinds fully.
 */
package co.eldador.app.ui.viewholders;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProfileViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.ui.datamodels.FeedItemDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.List;

public class FeedItemOwnerInfoViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_owner_info_avatar)
    CircleImageView mAvatar;
    @BindView(R.id.feed_item_owner_info_name)
    TextView mOwnerName;
    @BindView(R.id.feed_item_owner_info_privacy_icon)
    ImageView mPrivacyIcon;
    @BindView(R.id.feed_item_owner_info_date)
    TextView mDate;
    @BindView(R.id.feed_item_owner_info_arrow_divider)
    ImageView mArrowDivider;
    @BindView(R.id.feed_item_divider_line)
    View mDividerLine;
    private Post mPost;

    /**
     * Field initializers run after the superclass constructor returns, so itemView is already set
     * when Glide is bound to its context.
     */
    private final RequestManager mAvatarRequestManager =  Glide.with(itemView.getContext());

    public FeedItemOwnerInfoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        mPost = (Post) item.getData();
        mAvatar.init(mPost.getOwnerId(), mAvatarRequestManager);
        // A post without a loaded owner shows an empty name.
        mOwnerName.setText(mPost.getOwner() != null
          ? mPost.getOwner().getFullName()
          : "");

        if(mPost.isCommentPost()){
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the value from being
            // scaled a second time. Comment posts use the medium size and other posts the large
            // size.
            mOwnerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimension(R.dimen.text_size_medium));
        }else {
            mOwnerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.getResources().getDimension(R.dimen.text_size_large));
        }

        // The icon shows only when the private cause is exactly "privateProject"; a null cause
        // hides it.
        if(mPost.getPrivateCause()!=null && mPost.getPrivateCause().equals("privateProject")){
            mPrivacyIcon.setVisibility(View.VISIBLE);
        }else{
            mPrivacyIcon.setVisibility(View.GONE);
        }

        mDate.setText(DateUtils.getTimePosted(mPost.getReadyAtOrCreatedAt()));
        // Both views are reset on each bind because holders are recycled.
        mArrowDivider.setVisibility(View.INVISIBLE);
        mDividerLine.setVisibility(View.INVISIBLE);

        // Only OwnerInfo-type items check for the arrow; other item types keep both views hidden.
        if(item.getType()== FeedItemDataSet.Types.OwnerInfo) {

            List<Attachment> attachmentList = mPost.getAttachments();
            boolean looking = false;
            boolean found = false;
            if (attachmentList != null && attachmentList.size() > 0) {
                // This loop scans the whole list, unlike the header holder's loop. The arrow shows
                // when there is at least one rib anchor and no header anchor at all. For example,
                // [rib] shows it here, while [rib, header] leaves it to the header row. An
                // attachment that is both types counts only as a rib anchor.
                for (int j = 0; j < attachmentList.size(); j++) {
                    if (attachmentList.get(j).isRibAnchorType()) looking = true;
                    else if (attachmentList.get(j).isHeaderAnchorType()) found = true;
                }
            }
            if (looking && !found) {
                mArrowDivider.setVisibility(View.VISIBLE);
                mDividerLine.setVisibility(View.VISIBLE);
                // Subscribed posts use red_75 when unread and red_25 when read. Other posts use
                // blue_50 when unread and black_12 when read.
                if(mPost.isSubscribed()){
                    mDividerLine.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), mPost.isUnread() ? R.color.red_75 : R.color.red_25));
                }else if(mPost.isUnread()){
                    mDividerLine.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.blue_50));
                }else {
                    mDividerLine.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.black_12));
                }
            }
        }
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item, List<Object> payloads){
        // Only the first payload is checked, through toString. After the fade the arrow stays
        // hidden by alpha while its visibility remains VISIBLE.
        if(payloads.size()>0 && payloads.get(0).toString().equals("animateRibArrow")){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0); // start animating alpha
            alphaAnimation.setDuration(500); // for half a second
            alphaAnimation.setFillAfter(true); // and then stay with the new alpha
            mArrowDivider.startAnimation(alphaAnimation);
        }else{
            updateViewWithData(item);
        }
    }

    @OnClick(R.id.feed_item_owner_info_privacy_icon)
    public void onPrivacyIconClicked(){
        // A long toast, centred on screen.
        Toast toast = Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.feed_private_post), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    @OnClick({R.id.feed_item_owner_info_avatar,
              R.id.feed_item_owner_info_name})
    public void onOwnerClick() {
        Invoker.storeAndExecute(new LaunchProfileViewCommand(itemView.getContext(), mPost.getOwnerId()));
    }

    @OnLongClick(R.id.feed_item_owner_info_date)
    public boolean onDateClick() {
        // The tooltip is anchored at the date view and shows the full formatted date. Returning
        // true consumes the long press.
        new SimpleTooltip.Builder(itemView.getContext())
            .anchorView(mDate)
            .text(DateUtils.formatDatePretty(mPost.getReadyAtOrCreatedAt()))
            .gravity(Gravity.START)
            .animated(false)
            .transparentOverlay(true)
            .build()
            .show();
        return true;
    }

}
