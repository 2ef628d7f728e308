/*
 * Shows a post's image in a feed row. The post comes either from a plain post item or from a
 * project result-step item. A post that is only local is dimmed and cannot open its detail view.
 * Binding fills mPost, and for result steps also the task and step fields; the arrow logic and the
 * shared long-click popup listener use them. The left and right arrows show whether the current
 * result step has neighbours among the task's steps for the same project step.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.listeners.PopupMenuLongClickListener;
import co.eldador.app.ui.viewcomponents.FokoImageView;

import java.util.List;

public class FeedItemImageMediaViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_image_media_image)
    FokoImageView mImageView;
    @BindView(R.id.feed_item_image_media_layout)
    FrameLayout mLayout;
    @BindView(R.id.dm_uploading_progress)
    ProgressBar mUploading;
    @BindView(R.id.album_left_arrow)
    ImageView mLeftArrow;
    @BindView(R.id.album_right_arrow)
    ImageView mRightArrow;
    private Post mPost;
    private Task mTask;
    private Task.ResultStep mResultStep;
    private Project.ProjectStep mProjectStep;
    /**
     * One listener serves both the row and the image; each bind swaps in the current post.
     */
    private final PopupMenuLongClickListener mLongClickListener = new PopupMenuLongClickListener();

    public FeedItemImageMediaViewHolder(final View itemView) {
        super(itemView);
        itemView.setOnLongClickListener(mLongClickListener);
        mImageView.setOnLongClickListener(mLongClickListener);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        // post is set by one of the two branches below.
        Post post = null;

        if(item instanceof PostDataModel){
            post = (Post)item.getData();
        }else if (item instanceof ProjectResultStepDataModel){
            ProjectResultStepDataModel model = (ProjectResultStepDataModel)item;
            post = model.getPost();
            mTask = model.getTask();
            mProjectStep = model.getProjectStep();
            mResultStep = model.getResultStep();
        }

        // The upload spinner shows only for local-only DM or comment posts. All local-only posts
        // are drawn at half alpha.
        mUploading.setVisibility(View.GONE);
        float alpha = 1.0f;
        if (post.getIsLocalOnly()) {
            alpha = 0.5f;
            if (post.isDMPost() || post.isCommentPost()) {
                mUploading.setVisibility(View.VISIBLE);
            }
        }
        mLayout.setAlpha(alpha);
        // The row's width and height are 0 until it has been laid out once.
        mImageView.reset(itemView.getWidth(), itemView.getHeight());

        // The image is a square of window width minus 100dp. For example, a 1080px window at
        // density 3 gives 1080 - 300 = 780px.
        int imageSize = FeedActivity.getWindowSize().x - dpToPx(100);
        mImageView.scalePhoto(post.getLatestImageFile(), "small", imageSize, imageSize);

        mPost = post;
        mLongClickListener.setPost(mPost);

        mLeftArrow.setVisibility(View.GONE);
        mRightArrow.setVisibility(View.GONE);

        if(mTask!=null) {
            List<Task.ResultStep> stepList = mTask.getResultStepsByProjectStepId(mProjectStep.getId());
            // j is the index of the bound result step in its list. The left arrow shows if j > 0
            // and the right arrow shows unless j is the last index. With three steps, index 0
            // shows only the right arrow and index 2 only the left; a single step shows neither.
            for (int j = 0; j < stepList.size(); j++) {
                if (stepList.get(j).getId().equals(mResultStep.getId())) {
                    if (j > 0) mLeftArrow.setVisibility(View.VISIBLE);
                    if (j < stepList.size() - 1) mRightArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The cast truncates the result. For example, 15dp at density 1.5 gives 22.5, which becomes
     * 22px.
     */
    private int dpToPx(int dp) {
        Resources r = itemView.getContext().getResources();
        return  (int) (dp * (double)r.getDisplayMetrics().density);
    }

    @OnClick(R.id.feed_item_image_media_image)
    public void onImageClick() {
        // A post that is still only local never opens the detail view.
        if (!mPost.getIsLocalOnly()) {
            Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity)itemView.getContext(), mPost.getId(),
                false));
        }
    }

}
