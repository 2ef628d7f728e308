/*
 * Shows an inbox item's title after the parent has stored the item and set its read or unread
 * background. The text is set directly, without token spans.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class InboxItemTitleViewHolder extends InboxItemViewHolder {
    
    @BindView(R.id.title)
    TextView mTitle;

    public InboxItemTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataModel) {
        super.updateViewWithData(dataModel);
        mTitle.setText(mInboxItem.getTitle());
    }
}
