/*
 * Binds one completed-task row for a single project step from a CompletedAssigneeDataModel. The
 * row shows the assignee's name and avatar, an optional task count and location, and a square. The
 * square shows either a skipped-step icon or, for survey answers, a band of the chosen colours.
 * Whether the date or the icon row appears depends on whether the step is an image step. The post
 * and step kept from the bind drive the click that opens the post, and a long press on the date
 * re-reads the post to show a tooltip.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.AssigneeDataModel;
import co.eldador.app.ui.datamodels.CompletedAssigneeDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.List;

public class ProjectItemCompletedAssigneeViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.project_item_assignee_avatar)
    CircleImageView mAvatar;
    @BindView(R.id.project_item_assignee_name)
    TextView mAssigneeName;
    @BindView(R.id.project_item_assignee_location)
    TextView mLocation;
    @BindView(R.id.project_item_assignee_info)
    TextView mAssigneeInfo;
    @BindView(R.id.project_item_assignee_date)
    TextView mDate;
    @BindView(R.id.location_icon)
    ImageView mLocationIcon;
    @BindView(R.id.icon_layout)
    LinearLayout mIcons;
    @BindView(R.id.item_square)
    View mItemSquare;
    @BindView(R.id.feed_item_description_content)
    TextView mContent;
    @BindView(R.id.result_step_value)
    TextView mValue;

    private Task mTask;
    /**
     * Post of the bound task, looked up on bind; onClick does nothing while it is null.
     */
    private Post mPost;
    private final RequestManager mAvatarRequestManager;
    private Project.ProjectStep mProjectStep;

    public ProjectItemCompletedAssigneeViewHolder(View itemView) {
        super(itemView);
        mAvatarRequestManager = Glide.with(itemView.getContext());
    }

    @Override
    public void updateViewWithData(RecyclerViewItem data) {
        CompletedAssigneeDataModel dataModel = (CompletedAssigneeDataModel) data;
        mTask = dataModel.getTask();
        // If no post is found, the date text is set empty rather than hidden.
        mPost = Post.getPostWithId(mTask.getPostId(), itemView.getContext().getContentResolver());

        // Date the task was completed
        mDate.setText(mPost == null ? "" : DateUtils.getTimePosted(mPost.getReadyAtOrCreatedAt()));

        User user = User.getUserWithId(mTask.getUserId(), itemView.getContext().getContentResolver());
        mAssigneeName.setText(user.getFullName());
        mAvatar.init(user, mAvatarRequestManager);
        mAvatar.setVisibility(View.VISIBLE);

        String taskText = null;
        // The count line appears only when the user has more than one task, as task index out of
        // total, for example 2 of 3.
        if (dataModel.getUserTasksTotal() > 1) {
            taskText = itemView.getContext().getResources().getString(R.string.assignee_tasks_completed,
                    dataModel.getTaskIndex(),
                    dataModel.getUserTasksTotal());
        }
        if (taskText != null) {
            mAssigneeInfo.setVisibility(View.VISIBLE);
            mAssigneeInfo.setText(taskText);
        } else {
            mAssigneeInfo.setVisibility(View.GONE);
        }

        // One location is shown as is, more become the first plus a count of the others, and none
        // hides both the location icon and text.
        String locationText = getTaskLocation(dataModel);
        if (locationText != null) {
            mLocationIcon.setVisibility(View.VISIBLE);
            mLocation.setVisibility(View.VISIBLE);
            mLocation.setText(locationText);
        } else {
            mLocationIcon.setVisibility(View.GONE);
            mLocation.setVisibility(View.GONE);
        }

        mProjectStep = dataModel.getProjectStep();
        // Image steps show the date and hide the icon row; every other step type does the reverse.
        if (mProjectStep.isImageStep()) {
            mIcons.setVisibility(View.GONE);
            mDate.setVisibility(View.VISIBLE);
        } else {
            mIcons.setVisibility(View.VISIBLE);
            mDate.setVisibility(View.GONE);
        }

        // Only the first result for this step is read below.
        List<Task.ResultStep> resultSteps = dataModel.getTask().getResultStepsByProjectStepId(mProjectStep.getId());

        // Value and note start hidden on each bind so a recycled row does not keep text from a
        // previous item; they are shown again only when this result has them.
        mValue.setVisibility(View.GONE);
        mContent.setVisibility(View.GONE);

        // A missing or skipped result shows a skipped icon chosen by step type, falling back to
        // the unknown-type icon.
        if (resultSteps.size() == 0 || resultSteps.get(0).isSkipped()) {
            mItemSquare.setVisibility(View.VISIBLE);
            if (mProjectStep.isImageStep()) {
                mItemSquare.setBackgroundResource(R.drawable.ic_action_photo_skipped);
            } else if (mProjectStep.isSurveyStep()) {
                mItemSquare.setBackgroundResource(R.drawable.ic_action_poll_skipped);
            } else if (mProjectStep.isActionStep()) {
                mItemSquare.setBackgroundResource(R.drawable.ic_action_skipped);
            } else if (mProjectStep.isTextStep()) {
                mItemSquare.setBackgroundResource(R.drawable.ic_action_text_skipped);
            } else if (mProjectStep.isAttachmentStep()) {
                mItemSquare.setBackgroundResource(R.drawable.ic_action_attachment_skipped);
            } else {
                mItemSquare.setBackgroundResource(R.drawable.ic_action_unknown_type);
            }
        } else {
            // round_corners is reset as the background before any colours are applied; the survey
            // branch casts this background to GradientDrawable, so it must be one.
            mItemSquare.setBackgroundResource(R.drawable.round_corners);

            Task.ResultStep stepResult = resultSteps.get(0);
            // Only text steps show a value, and only when it is non-empty.
            if (mProjectStep.isTextStep()) {
                if (stepResult.getValue() != null && !stepResult.getValue().isEmpty()) {
                    mValue.setVisibility(View.VISIBLE);
                    mValue.setText(stepResult.getValue());
                }
            }
            // The note is shown only when the data model asks for it and the result has non-empty
            // content.
            if (dataModel.showNote()) {
                if (stepResult.getContent() != null && !stepResult.getContent().isEmpty()) {
                    mContent.setVisibility(View.VISIBLE);
                    mContent.setText(stepResult.getContent());
                }
            }
            if (mProjectStep.isSurveyStep()) {
                GradientDrawable drawable = (GradientDrawable) mItemSquare.getBackground();
                List<Integer> colors = new ArrayList<Integer>();

                // Colours follow the order of the step's choices, not of the answer map. Each
                // selected choice adds its colour three times, so selected choices red and blue
                // give six stops: red, red, red, blue, blue, blue across the square.
                for (Project.ProjectStepChoice choice : mProjectStep.getChoices()) {
                    for (String selectedChoiceId : stepResult.getChoices().keySet()) {
                        if (stepResult.getChoices().get(selectedChoiceId) && selectedChoiceId.equals(choice.getId())) {
                            // parseColor throws IllegalArgumentException when the choice's colour
                            // string is not a recognised colour.
                            int color = Color.parseColor(choice.getColor());
                            colors.add(color);
                            colors.add(color);
                            colors.add(color);
                        }
                    }
                }

                int[] intColors = new int[colors.size()];
                int i = 0;
                for (int color : colors) {
                    intColors[i++] = color;
                }

                // mutate gives this view its own drawable state, so changing its colours does not
                // alter other views sharing the same resource.
                drawable.mutate();
                drawable.setColors(intColors);
                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

                mItemSquare.setVisibility(View.VISIBLE);
            } else {
                // Steps other than surveys that have a result hide the square, leaving the value
                // or note views to show the answer.
                mItemSquare.setVisibility(View.GONE);
            }
        }
    }

    private String getTaskLocation(AssigneeDataModel dataModel) {
        String locationText = null;
        if (dataModel.getLocationTotal() == 1) {
            locationText = dataModel.getFirstLocation();
        } else if (dataModel.getLocationTotal() > 1) {
            locationText = itemView.getContext().getResources().getQuantityString(R.plurals.locations_total, dataModel.getLocationTotal() - 1,
                    dataModel.getFirstLocation(),
                    dataModel.getLocationTotal() - 1);
        }
        return locationText;
    }

    @OnClick({R.id.item_square, R.id.feed_item_description_content})
    public void onClick() {
        // Clicks on the square or note open a post only for steps other than image steps that have
        // a known post. The container item post for this step is preferred, and the task's own
        // post is the fallback. The cast below requires an Activity context.
        if (mPost != null && mProjectStep != null && !mProjectStep.isImageStep()) {
            Post post = Post.getContainerItemPostForProjectStep(mPost.getId(), mProjectStep.getId(), itemView.getContext().getContentResolver());
            if (post == null) {
                post = mPost;
            }
            // Open post
            Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), post.getId(), true));
        }
    }

    @OnLongClick(R.id.project_item_assignee_date)
    public boolean onDateClick() {
        // On a long press, this returns false when the post is gone; otherwise it shows a tooltip
        // with the full date and returns true.
        Post post = Post.getPostWithId(mTask.getPostId(), itemView.getContext().getContentResolver());
        if (post == null) {
            return false;
        }
        SimpleTooltip tooltip = new SimpleTooltip.Builder(itemView.getContext())
                .anchorView(mDate)
                .text(DateUtils.formatDatePretty(post.getReadyAtOrCreatedAt()))
                .gravity(Gravity.START)
                .animated(false)
                .transparentOverlay(true)
                .build();
        tooltip.show();
        return true;
    }
}
