/*
 * Shows a post's viewer, comment and like counts in a stat bar and turns taps on each count into
 * navigation. updateViewWithData takes the Post out of either supported data model and stores it
 * in mPost. It then dims the bar for local-only posts and refreshes the three counts. The click
 * handlers reuse that stored mPost, so a bind must come before any click. Each count hides its
 * view when the value is zero or null and otherwise shows a localized plural text.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class FeedItemStatBarViewHolder extends RecyclerViewViewHolder {
    /**
     * Post from the latest bind; every refresh method and click handler reads it.
     */
    private Post mPost;

    @BindView(R.id.feed_item_stat_bar_layout)
    RelativeLayout mLayout;

    @BindView(R.id.feed_item_txt_viewer_count)
    TextView mViewerCount;

    @BindView(R.id.feed_item_txt_cmt_count)
    TextView mCommentCount;

    @BindView(R.id.feed_item_txt_like_count)
    TextView mLikeCount;


    public FeedItemStatBarViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        // Any other item type leaves mPost as the previous bind set it.
        if (item instanceof PostDataModel) {
            mPost = ((PostDataModel) item).getPost();
        } else if (item instanceof ProjectResultStepDataModel) {
            mPost = ((ProjectResultStepDataModel) item).getPost();
        }

        // Local-only posts draw the whole bar, counts included, at half opacity; all other posts
        // draw at full opacity.
        float alpha = mPost.getIsLocalOnly() ? .5f : 1.0f;
        mLayout.setAlpha(alpha);

        updateViewerIcon();
        updateCommentIcon();
        updateLikeIcon();
    }

    @OnClick(R.id.feed_item_txt_viewer_count)
    public void onViewerCountClicked() {
        // list type 1: viewers
        Invoker.storeAndExecute(
                new LaunchUserListViewCommand(
                        itemView.getContext(),
                        mPost.getId(),
                        1
                )
        );
    }

    @OnClick(R.id.feed_item_txt_like_count)
    public void onLikeCountClicked() {
        // list type 0: likers
        Invoker.storeAndExecute(
                new LaunchUserListViewCommand(
                        itemView.getContext(),
                        mPost.getId(),
                        0
                )
        );
    }

    @OnClick(R.id.feed_item_txt_cmt_count)
    public void onCommentCountClick() {
        /**
         * Don't launch detail view if current view is detail view
         */
        if (!(itemView.getContext() instanceof PostDetailActivity)) {
            // The analytics event is sent only when the detail view is actually launched, not when
            // the tap is ignored inside PostDetailActivity.
            FokoApplication.instance.getTracker().sendEvent("Feed", "Comment bubble");
            Invoker.storeAndExecute(
                    new LaunchPostDetailViewCommand(
                            (Activity) itemView.getContext(),
                            mPost.getId(),
                            true
                    )
            );
        }
    }

    private void updateCommentIcon() {
        // A null count is treated as zero, which hides the view below.
        int commentCount = (mPost.getCommentCount() == null) ? 0 : mPost.getCommentCount();

        if (commentCount > 0) {
            // The count is passed twice: once to pick the plural form (for example 1 against 5)
            // and once as the format argument that is printed.
            String commentCountText = itemView.getResources().getQuantityString(
                    R.plurals.comments_total,
                    commentCount,
                    commentCount
            );
            mCommentCount.setText(commentCountText);
        }

        // Visibility is set apart from the text, so a zero count keeps the old text but hides it.
        mCommentCount.setVisibility(commentCount > 0 ? TextView.VISIBLE : TextView.GONE);
    }

    /**
     * Follows the same null-as-zero and plural rules as the comment count, but sets visibility
     * inside each branch.
     */
    private void updateLikeIcon() {
        int likeCount = (mPost.getLikeCount() == null) ? 0 : mPost.getLikeCount();

        if (likeCount > 0) {
            String likeCountText = itemView.getResources().getQuantityString(
                    R.plurals.likes_total,
                    likeCount,
                    likeCount
            );
            mLikeCount.setText(likeCountText);
            mLikeCount.setVisibility(TextView.VISIBLE);
        } else {
            mLikeCount.setVisibility(TextView.GONE);
        }
    }

    /**
     * With a zero or null count the viewer view is gone, so its tap target cannot be clicked
     * either.
     */
    private void updateViewerIcon() {
        int viewerCount = (mPost.getViewerCount() == null) ? 0 : mPost.getViewerCount();

        if (viewerCount > 0) {
            String viewerCountText = itemView.getResources().getQuantityString(
                    R.plurals.viewers_total,
                    viewerCount,
                    viewerCount
            );
            mViewerCount.setText(viewerCountText);
            mViewerCount.setVisibility(TextView.VISIBLE);
        } else {
            mViewerCount.setVisibility(TextView.GONE);
        }
    }

}
