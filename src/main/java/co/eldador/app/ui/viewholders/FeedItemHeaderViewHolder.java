/*
 * Binds one header-style attachment of a feed post: it renders the attachment text as markdown and
 * decides whether an arrow divider shows under it. updateViewWithData stores the attachment and
 * its post, and onClick reads both later, so a row must be bound before it can be clicked. The
 * payload overload either fades the arrow out for the "animateRibArrow" payload or falls back to a
 * full rebind. A tap on the row or on the text opens the attachment's link URL if it has one,
 * otherwise a project post link.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.deeplink.ProjectPostLink;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.datamodels.AttachmentDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import java.util.List;

public class FeedItemHeaderViewHolder extends RecyclerViewViewHolder implements View.OnClickListener{

    @BindView(R.id.feed_item_header_content)
    TextView mContent;
    @BindView(R.id.feed_item_header_arrow_divider)
    ImageView mArrowDivider;
    /**
     * Both fields are set on each bind and read by onClick.
     */
    private Attachment mAttachment;
    private Post mPost;

    public FeedItemHeaderViewHolder(View itemView) {
        super(itemView);
        // The text view gets the same listener, so taps on the text also reach onClick.
        itemView.setOnClickListener(this);
        mContent.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        AttachmentDataModel model = (AttachmentDataModel) item;
        mAttachment = model.getAttachment();
        mPost = model.getPost();

        renderFokoMarkdown(mContent, mAttachment.getContent());
        // Holders are recycled, so the arrow is reset on every bind; INVISIBLE keeps its layout
        // space.
        mArrowDivider.setVisibility(View.INVISIBLE);

        List<Attachment> attachmentList = model.getPost().getAttachments();
        boolean looking = false;

        // Walks the attachments in order. After the first rib anchor, the first header anchor
        // decides the outcome and the loop stops there. The arrow shows only if that header is
        // this row's attachment. For example, with [rib, headerA, headerB], only headerA's row
        // shows the arrow. A header that comes before any rib anchor is ignored.
        for(int j = 0; j< attachmentList.size(); j++){
            if(attachmentList.get(j).isRibAnchorType()){
                looking = true;
            }else if(attachmentList.get(j).isHeaderAnchorType() && looking){
                if(mAttachment.getId().equals(attachmentList.get(j).getId())){
                    mArrowDivider.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item, List<Object> payloads){
        // Only the first payload is checked, and it is compared through toString. The fade hides
        // the arrow by alpha only, while its visibility stays VISIBLE.
        if(payloads.size()>0 && payloads.get(0).toString().equals("animateRibArrow")){
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0); // start animating alpha
            alphaAnimation.setDuration(500); // for half a second
            alphaAnimation.setFillAfter(true); // and then stay with the new alpha
            mArrowDivider.startAnimation(alphaAnimation);

        }else{
            updateViewWithData(item);
        }
    }

    @Override
    public void onClick(View v) {
        // With no link URL, a post without a project id does nothing on click.
        if(mAttachment.getLinkUrl()==null) {
            if(mPost.getProjectId()!=null) {
                // The row's context must be a FokoActionBarActivity, otherwise this cast throws.
                final FokoActionBarActivity activity = ((FokoActionBarActivity) itemView.getContext());
                new ProjectPostLink(mPost.getCommunityId(), mPost.getPostChannelId(), mPost.getId()).syncAndLaunch(activity, false);
            }
        }
        else DeepLink.syncAndLaunch(((FokoActionBarActivity) itemView.getContext()), mAttachment.getLinkUrl());
    }
}
