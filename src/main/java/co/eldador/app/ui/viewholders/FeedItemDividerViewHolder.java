/*
 * Colors a divider row between feed items. For screen-padding and full-width divider types it
 * fades the row when the related post is local-only. For full-width dividers shown inside
 * FeedActivity it also tints the line by the post's subscribed and unread state.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.datamodels.FeedItemDataSet;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

public class FeedItemDividerViewHolder extends RecyclerViewViewHolder {

  @Nullable
  @BindView(R.id.feed_item_divider_layout)
  LinearLayout mLayout;
  @Nullable
  @BindView(R.id.feed_item_divider_line)
  View mDividerLine;

  public FeedItemDividerViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    if (item.getType() == FeedItemDataSet.Types.DividerScreenPadding || item.getType() == FeedItemDataSet.Types.DividerFullWidth) {
      Post post;
      // Result step items carry their post in the data model; other divider items carry the Post
      // itself as their data.
      if (item instanceof ProjectResultStepDataModel)
        post = ((ProjectResultStepDataModel)item).getPost();
      else
        post = (Post) item.getData();
      float alpha = post.getIsLocalOnly() ? 0.5f : 1;
      mLayout.setAlpha(alpha);

      if (item.getType() == FeedItemDataSet.Types.DividerFullWidth) {
        // The neutral grey is set first so that a recycled line does not keep an earlier tint.
        // Inside FeedActivity, subscribed posts get strong red when unread and faint red
        // otherwise, and unsubscribed unread posts get blue.
        mDividerLine.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.black_12));
        if (itemView.getContext() instanceof FeedActivity) {
          if (post.isSubscribed())
            mDividerLine.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), post.isUnread() ? R.color.red_75 : R.color.red_25));
          else if (post.isUnread())
            mDividerLine.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.blue_50));
        }
      }
    }
  }
}
