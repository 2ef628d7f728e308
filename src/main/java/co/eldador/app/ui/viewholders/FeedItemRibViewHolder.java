/*
 * Fills a layout with one inflated row per attachment in a list item, renders each attachment's
 * content into its row, and opens the attachment's link when a row is tapped. The post and
 * attachment list from the last bind are kept, and the post and layout are exposed to outside
 * code, the layout for swiping.
 */
package co.eldador.app.ui.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.datamodels.AttachmentListDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import java.util.List;

public class FeedItemRibViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_rib_layout)
    LinearLayout mLayout;

    List<Attachment> mAttachments;
    Post mPost;

    public FeedItemRibViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        AttachmentListDataModel listModel = (AttachmentListDataModel) item;
        mAttachments = listModel.getAttachment();
        mPost = listModel.getPost();
        // getSwipableView hands this layout to outside code that may change its alpha and offset.
        // Resetting them lets a recycled row start fully visible and in place, and removing the
        // old rows stops them from piling up.
        mLayout.setAlpha(1f);
        mLayout.setTranslationX(0f);
        mLayout.removeAllViews();
        for (Attachment attachment : mAttachments) {
            View ribView = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.feed_item_rib, mLayout, false);
            renderFokoMarkdown((TextView) ribView.findViewById(R.id.feed_item_rib_content), attachment.getContent());
            View divider = ribView.findViewById(R.id.feed_item_rib_divider);
            // The divider is hidden only for the row whose id equals the last attachment's id. Any
            // earlier attachment with that same id would also lose its divider.
            if (attachment.getId().equals(mAttachments.get(mAttachments.size() -1).getId())) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // The same listener goes on the row and on its content view, so a tap on either opens
            // the link. An attachment without a link URL does nothing on tap.
            View.OnClickListener onClickListener = v -> {
                if (attachment.getLinkUrl() != null) {
                    // The cast requires the row's context to be a FokoActionBarActivity.
                    DeepLink.syncAndLaunch((FokoActionBarActivity) itemView.getContext(), attachment.getLinkUrl());
                }
            };
            ribView.setOnClickListener(onClickListener);
            ribView.findViewById(R.id.feed_item_rib_content).setOnClickListener(onClickListener);
            mLayout.addView(ribView);
        }
    }

    /**
     * Returns the layout holding all attachment rows, so moving or fading it affects the whole
     * item.
     */
    public View getSwipableView() {
        return mLayout;
    }

    public Post getPost() {
        return mPost;
    }

}
