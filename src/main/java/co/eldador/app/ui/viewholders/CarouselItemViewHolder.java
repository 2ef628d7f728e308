/*
 * Shows one post as a carousel tile. setItem fills the image area with the post's latest photo or,
 * for text task posts, an icon chosen from the step type and skip state. It then shows either a
 * reaction badge or a comment count in the icon overlay. Taps on the image or overlay open the
 * post detail screen through the command invoker unless the post has only a local id. Both click
 * handlers read the post stored by setItem, so setItem must run before any click.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.dao.File;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.PostMetaTask;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.viewcomponents.FokoImageView;
import co.eldador.app.utilities.AndroidUtil;

public class CarouselItemViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = "CarouselItem";

    @BindView(R.id.album_item_image)
    FokoImageView mImage;

    @BindView(R.id.album_item_icon_layout)
    LinearLayout mIconLayout;

    @BindView(R.id.album_item_icon)
    ImageView mIconImage;

    @BindView(R.id.album_item_comment_count)
    TextView mCommentCount;

    private Post item;

    /**
     * The long-click callback goes on the image only. ButterKnife.bind must run first, or mImage
     * would still be null here.
     */
    public CarouselItemViewHolder(View itemView, View.OnLongClickListener imageLongClickCallback) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        mImage.setOnLongClickListener(imageLongClickCallback);
    }

    public void setItem(Post post, boolean showCommentsImage) {
        this.item = post;

        // Called before any branch, so each binding starts from the image view's reset state. A
        // recycled holder would otherwise keep what the previous post set.
        mImage.reset();
        if (post.isImagePost()) {
            File file = post.getLatestImageFile();
            if (file != null) {
                mImage.fitPhoto(file);
            }
        } else if (post.isTextPost() && post.isTaskPost()) {
            // Text task posts have no photo, so the tile shows a centered step icon on an
            // off-white background.
            mImage.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.off_white));
            mImage.getFokoImage().setScaleType(ImageView.ScaleType.CENTER);

            PostMetaTask postMetaTask = post.getPostMeta().getTask();
            Project.ProjectStep step = postMetaTask.getStep();
            Task.ResultStep resultStep = postMetaTask.getResultStep();
            // Action, survey, text and attachment steps use a skipped variant when the result step
            // is skipped. A skipped multi survey step shows the poll skipped icon, because the
            // skip check comes before the multi check. Image steps always show the photo skipped
            // icon, and any other step type gets the unknown icon.
            if (step.isActionStep()) {
                mImage.getFokoImage().setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), resultStep.isSkipped() ? R.drawable.ic_action_skipped : R.drawable.ic_action_task_checked_gray));
            } else if (step.isSurveyStep()) {
                mImage.getFokoImage().setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), resultStep.isSkipped() ? R.drawable.ic_action_poll_skipped : step.isMultiSurveyStep() ? R.drawable.ic_action_multi_poll_gray : R.drawable.ic_action_poll_gray));
            } else if (step.isImageStep()) {
                mImage.getFokoImage().setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.ic_action_photo_skipped));
            } else if (step.isTextStep()) {
                mImage.getFokoImage().setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), resultStep.isSkipped() ? R.drawable.ic_action_text_skipped : R.drawable.ic_media_text_gray));
            } else if (step.isAttachmentStep()) {
                mImage.getFokoImage().setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), resultStep.isSkipped() ? R.drawable.ic_action_attachment_skipped : R.drawable.ic_media_attachment_gray));
            } else {
                mImage.getFokoImage().setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.ic_action_unknown_type));
            }
        }

        // The reaction badge is considered only for task posts, and only when the caller does not
        // ask for the comments image.
        if (!showCommentsImage && post.isTaskPost()) {
            PostMetaTask postMetaTask = post.getPostMeta().getTask();

            Task.ResultStep resultStep = null;
            // Prefers the result step held by the locally stored project's assigned task, matched
            // by the id in the post meta. If the project or the task is missing, it falls back to
            // the copy in the post meta.
            co.eldador.app.dao.Project project = co.eldador.app.dao.Project.getProjectWithId(post.getProjectId(), itemView.getContext().getContentResolver());
            if (project != null) {
                Task task = project.getAssignedTaskWithId(post.getTaskId());
                if (task != null) {
                    resultStep = task.getResultStep(postMetaTask.getResultStep().getId());
                }
            }
            if (resultStep == null) {
                resultStep = postMetaTask.getResultStep();
            }

            // A reaction replaces the comment count: the overlay shows approved or disapproved,
            // the count is hidden, and the method returns before the comment branch. A reaction
            // that is neither approved nor disapproved leaves the icon image as it was.
            if (resultStep.hasReaction()) {
                mIconLayout.setVisibility(View.VISIBLE);
                if (resultStep.isApproved()) {
                    mIconImage.setImageResource(R.drawable.ic_action_approved);
                } else if (resultStep.isDisapproved()) {
                    mIconImage.setImageResource(R.drawable.ic_action_disapproved);
                }
                mCommentCount.setVisibility(View.GONE);
                return;
            }
        }

        // A null or zero count hides the overlay. A count of 3 shows the comments icon with the
        // text 3 on the photobox background.
        if (post.getCommentCount() != null && post.getCommentCount() > 0) {
            mIconLayout.setVisibility(View.VISIBLE);
            mIconLayout.setBackgroundResource(R.drawable.edit_photobox_button);
            mIconImage.setImageResource(R.drawable.ic_action_comments);
            mCommentCount.setVisibility(View.VISIBLE);
            mCommentCount.setText(post.getCommentCount().toString());
        } else {
            mIconLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.album_item_image)
    public void onImageClick() {
        // Task posts open the detail screen with the flag true and other posts with false. The
        // overlay click always passes true.
        if (this.item.isTaskPost()) {
            launchPostDetailViewCommand(true);
        } else {
            launchPostDetailViewCommand(false);
        }
    }

    @OnClick(R.id.album_item_icon_layout)
    public void onIconClick() {
        launchPostDetailViewCommand(true);
    }

    private void launchPostDetailViewCommand(boolean isTaskPost) {
        // Posts that still carry a local id open nothing. The holder's context must be an
        // Activity, or the cast fails.
        if (!this.item.isLocalId()) {
            Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), item.getId(), isTaskPost));
        }
    }
}
