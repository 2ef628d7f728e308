/*
 * Shows an inbox item's subtitle after the parent has stored the item and set its read or unread
 * background. The text is set directly, with no token formatting or click spans.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class InboxItemSubtitleViewHolder extends InboxItemViewHolder {

    @BindView(R.id.subtitle)
    TextView mSubtitle;

    public InboxItemSubtitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataModel) {
        super.updateViewWithData(dataModel);
        mSubtitle.setText(mInboxItem.getSubTitle());
    }
}
