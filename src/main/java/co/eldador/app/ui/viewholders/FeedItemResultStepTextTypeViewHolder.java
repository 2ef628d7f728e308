/*
 * Shows a post's task result in a TaskContainerPostView and opens the post detail view when that
 * view is clicked. The click is wired by the binding class to onClick, which reads the post kept
 * by the last updateViewWithData call.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.TaskContainerPostView;

public class FeedItemResultStepTextTypeViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.post_task_result)
    TaskContainerPostView mTaskResult;

    private Post mPost;
    private boolean mDescriptionOnly;

    /**
     * isOverview is kept as the description-only flag passed to loadPost on every bind.
     */
    public FeedItemResultStepTextTypeViewHolder(View itemView, boolean isOverview) {
        super(itemView);
        mDescriptionOnly = isOverview;
    }

    public FeedItemResultStepTextTypeViewHolder(View itemView) {
        super(itemView);
        mDescriptionOnly = false;
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        PostDataModel postModel = (PostDataModel) item;
        mPost = postModel.getPost();
        // The second argument is always false here; only the description-only flag varies between
        // holders.
        mTaskResult.loadPost(mPost, false, mDescriptionOnly);
    }

    /**
     * The binding class hooks this method to the result view's clicks, so it runs only after a
     * post has been bound.
     */
    @OnClick(R.id.post_task_result)
    public void onClick() {
        Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), mPost.getId(), true));
    }
}
