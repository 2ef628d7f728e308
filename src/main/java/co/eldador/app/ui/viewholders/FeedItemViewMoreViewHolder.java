package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.view.View;

import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

/**
 * "View more" row under a post whose suffix attachments did not all fit in the feed. Tapping it
 * opens the post's detail, where every attachment is listed.
 */
public class FeedItemViewMoreViewHolder extends RecyclerViewViewHolder {

    private Post mPost;

    public FeedItemViewMoreViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        mPost = ((PostDataModel) item).getPost();
    }

    @OnClick(R.id.feed_item_view_more_button)
    public void onViewMoreClick() {
        if (mPost == null) {
            return;
        }
        // The holder's context must be an Activity, or the cast throws.
        Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), mPost.getId(), true));
    }
}
