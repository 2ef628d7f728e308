/*
 * Sets the image of a marker row from its channel item, choosing the down-pointing alert drawable
 * when isDMChannel is true and the plain alert otherwise.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.ui.datamodels.ChannelDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class FeedItemReadLineViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_read_line_image)
    ImageView mReadLineImage;

    public FeedItemReadLineViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        ChannelDataModel channeItem = (ChannelDataModel) item;
        if (channeItem.getChannel().isDMChannel()) {
            mReadLineImage.setImageResource(R.drawable.new_message_alert_down);
        } else {
            mReadLineImage.setImageResource(R.drawable.new_message_alert);
        }
    }
}
