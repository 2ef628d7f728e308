/*
 * Drives the action bar under a feed post. updateViewWithData reads the post, and for a
 * PostDataModel also its project, task and result step, then dims the bar for local-only posts and
 * chooses which buttons show. The click handlers, wired by the binding class, act on that stored
 * state: like either records a like or approves the result step, disapprove rejects the step,
 * comment opens post detail, annotate posts an event and overflow shows a menu. updateViewWithData
 * must run before any click, because every handler reads the stored post.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.commands.post.PostLikeCommand;
import co.eldador.app.commands.project.TaskStepApprovalCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.helpers.OverflowHelper;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class FeedItemActionBarViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.feed_item_action_bar_layout)
  LinearLayout mLayout;

  @BindView(R.id.feed_item_btn_comment)
  ImageButton mCommentButton;

  @BindView(R.id.feed_item_btn_like)
  ImageButton mLikeButton;

  @BindView(R.id.result_step_status_separator)
  View mResultStepStatusSeparator;

  @BindView(R.id.btn_disapprove)
  ImageButton mDisapproveButton;

  @BindView(R.id.feed_item_btn_annotate)
  ImageButton mAnnotateButton;

  @BindView(R.id.feed_item_spacer_annotate)
  LinearLayout mAnnotateSpacer;

  @BindView(R.id.feed_item_btn_overflow)
  ImageButton mOverflow;

  private Post mPost;
  private Project mProject;
  private Task mTask;
  private Task.ResultStep mResultStep;

  public FeedItemActionBarViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem dataModel) {
    // Cleared on every bind so a ProjectResultStepDataModel, which supplies only a post, never
    // counts as an approval post.
    mProject = null;

    if (dataModel instanceof PostDataModel) {
      PostDataModel model = (PostDataModel) dataModel;
      mPost = model.getPost();
      mProject = model.getProject();
      mTask = model.getTask();

      // Reset before the lookup so a model without a task falls back to the heart icon.
      mResultStep = null;
      if (null != mTask) {
        mResultStep = mTask.getResultStep(mPost.getPostMeta().getResultStepId());
      }
    } else if (dataModel instanceof ProjectResultStepDataModel) {
      mPost = ((ProjectResultStepDataModel) dataModel).getPost();
    }

    // Posts that exist only locally are shown at half opacity.
    float alpha = mPost.getIsLocalOnly() ? 0.5f : 1f;
    mLayout.setAlpha(alpha);

    updateLikeIcon();
    updateAnnotateIcon();
  }

  @OnClick(R.id.feed_item_btn_overflow)
  public void onOverflowClick() {
    OverflowHelper.generateOverflow(itemView.getContext(), mOverflow, mPost).show();
  }

  @OnClick(R.id.feed_item_btn_comment)
  public void onCommentButtonClick() {
    // The launch is skipped when already inside PostDetailActivity; otherwise the context is cast
    // to Activity to start the detail view.
    if (!(itemView.getContext() instanceof PostDetailActivity)) {

      FokoApplication.instance.getTracker().sendEvent("Feed", "Comment bubble");
      Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), mPost.getId(), true));
    }
  }

  @OnClick(R.id.feed_item_btn_like)
  public void onLikeClick() {

    // This uses the same test as updateLikeIcon, so the action matches the icon shown: an approver
    // of an active project with a known result step approves it, and anyone else likes the post.
    if (isProjectApprovalPost() && null != mResultStep) {
      Invoker.storeAndExecute(new TaskStepApprovalCommand(itemView.getContext(), mProject, mTask, mResultStep, true));
    } else {
      FokoApplication.instance.getTracker().sendEvent("Feed", "Like heart");
      Invoker.storeAndExecute(new PostLikeCommand(itemView.getContext(), mPost));
    }
  }

  @OnClick(R.id.btn_disapprove)
  public void onDisapproveClick() {
    // Passes false where onLikeClick passes true, marking the result step as disapproved.
    Invoker.storeAndExecute(new TaskStepApprovalCommand(itemView.getContext(), mProject, mTask, mResultStep, false));
  }

  @OnClick(R.id.feed_item_btn_annotate)
  public void onAnnotateClick() {
    FokoApplication.getActiveFragmentBus().post(new LaunchAviaryRequestEvent(mPost));
  }

  private void updateLikeIcon() {
    // For example, an active project where the user is an approver and the post's result step was
    // found shows the separator, the disapprove button and icons reflecting the step's state; any
    // other post hides both and shows the heart drawable chosen by isLiked.
    if (isProjectApprovalPost() && null != mResultStep) {

      mResultStepStatusSeparator.setVisibility(View.VISIBLE);
      mDisapproveButton.setVisibility(View.VISIBLE);

      mLikeButton.setImageResource(mResultStep.isApproved() ? R.drawable.ic_action_approved : R.drawable.ic_action_approve);
      mDisapproveButton.setImageResource(mResultStep.isDisapproved() ? R.drawable.ic_action_disapproved : R.drawable.ic_action_disapprove);

    } else {

      mResultStepStatusSeparator.setVisibility(View.GONE);
      mDisapproveButton.setVisibility(View.GONE);
      mLikeButton.setImageResource(mPost.isLiked() ? R.drawable.ic_feed_heart_filled : R.drawable.ic_feed_heart_text);
    }
  }

  private boolean isProjectApprovalPost() {
    return (null != mProject && mProject.isActive() && mProject.isApprover());
  }

  private void updateAnnotateIcon() {
    mAnnotateButton.setVisibility(mPost.isImagePost() ? View.VISIBLE : View.GONE);
    // The spacer copies the button's visibility, so both appear only for image posts.
    mAnnotateSpacer.setVisibility(mAnnotateButton.getVisibility());
  }

}
