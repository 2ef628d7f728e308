/*
 * Renders the content row of an inbox item: a stack of rounded image thumbnails plus
 * token-formatted body text. updateViewWithData first lets the parent store mInboxItem and set the
 * read or unread background. It then rebuilds the image stack from scratch and sets the text from
 * that shared item.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.ImageInfo;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.RoundedImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class InboxItemContentViewHolder extends InboxItemViewHolder {

    @BindView(R.id.image_layout)
    FrameLayout mImageLayout;
    @BindView(R.id.content)
    TextView mContent;


    public InboxItemContentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataModel) {
        super.updateViewWithData(dataModel);
        
        // Rows are recycled, so the previous item's thumbnails are removed before this item's are
        // added; otherwise images would pile up across binds.
        mImageLayout.removeAllViews();
        if (mInboxItem.getImages() != null) {
            for (int i = 0; i < mInboxItem.getImages().size(); i++) {
                ImageInfo image = mInboxItem.getImages().get(i);

                int dimen = itemView.getResources().getDimensionPixelSize(R.dimen.inbox_photo_size);
                float radius = itemView.getResources().getDimensionPixelSize(R.dimen.inbox_photo_radius);
                RoundedImageView roundedImageView = new RoundedImageView(itemView.getContext(), radius);
                roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dimen, dimen);

                // Only the first image is downloaded. Each later image becomes a solid swatch of
                // its dominant colour, so the stack looks like layered photos without loading
                // every URL.
                if (i == 0) {
                    Glide.with(itemView.getContext())
                            .asBitmap()
                            .load(image.getUrl())
                            .into(roundedImageView);
                } else {
                    List<Integer> colors = image.getDominantColor();
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // The dominant colour list is read as red, green and blue at indices 0 to 2,
                    // with full alpha.
                    gradientDrawable.setColor(Color.argb(255, colors.get(0), colors.get(1), colors.get(2)));
                    roundedImageView.setImageDrawable(gradientDrawable);

                    // Each later image shifts down and right by one margin step per index. For
                    // example, with a 4px margin the image at i = 2 sits 8px in from the top and
                    // left.
                    int margins = itemView.getResources().getDimensionPixelSize(R.dimen.inbox_photo_margin) * i;
                    layoutParams.setMargins(margins, margins, 0, 0);
                }
                roundedImageView.setLayoutParams(layoutParams);
                // Each view is inserted at index 0, so it goes beneath the earlier ones in the
                // FrameLayout. The downloaded first image therefore ends up drawn on top of the
                // offset swatches.
                mImageLayout.addView(roundedImageView, 0);
            }
        }
        if (mInboxItem.getContent() != null) {
            mContent.setText(getFormattedTokenText(mInboxItem.getContent(), mInboxItem.getContentTokens(), mContent.getCurrentTextColor()));
            // LinkMovementMethod is what lets the ClickableSpans from getFormattedTokenText
            // receive taps.
            mContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The text is cleared explicitly so a recycled row doesn't keep the previous item's
            // content.
            mContent.setText("");
        }
    }
}
