/*
 * Binds a project to a feed card that shows name, assignment line, due date, timestamp, privacy
 * icon and counts of completed and draft tasks, and opens the project when tapped.
 * updateViewWithData stores the project, fills the text through setCardTextAndLayout and then
 * picks one colour scheme for the card background, text and icons. Every scheme reads the shared
 * mProject field, so it must be set before any of them runs.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProjectViewCommand;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.User;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;

public class FeedItemProjectViewHolder extends RecyclerViewViewHolder implements View.OnClickListener{


    @BindView(R.id.feed_item_project_description)
    TextView mProjectName;

    @BindView(R.id.feed_item_project_newtask)
    TextView mTaskInstructions;

    @BindView(R.id.feed_item_project_duedate)
    TextView mDueDate;

    @BindView(R.id.feed_item_project_timestamp)
    TextView mTimestamp;

    @BindView(R.id.feed_item_project_private)
    ImageView mPrivateIndicator;

    @BindView(R.id.feed_item_project_completed_text)
    TextView mCompleted;

    @BindView(R.id.feed_item_project_checkbox_icon)
    ImageView mCheckboxImage;

    @BindView(R.id.feed_item_project_draft_text)
    TextView mDrafts;

    @BindView(R.id.feed_item_project_needs_changes_text)
    TextView mNeedsChanges;

    /**
     * Set on each bind and read by the card setup methods and onClick.
     */
    private Project mProject;

    public FeedItemProjectViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        ProjectDataModel projectItem = (ProjectDataModel) item;
        mProject = projectItem.getProject();

        // setCardTextAndLayout sets the due date only in some cases, so clearing it here stops a
        // recycled card from keeping an old date.
        mDueDate.setText("");
        setCardTextAndLayout();
        // Order decides the scheme: white if any task is completed and none needs changes;
        // otherwise green for the assignee, gray for the creator, light gray for anyone else. An
        // assigned project with 2 completed and 1 needing changes skips white and gets an
        // errorange card from setupGreenCard.
        if (mProject.getCompletedTasks().size() > 0 && mProject.getNeedsChangesTasks().size() == 0) {
            setupWhiteCard();
        } else if (mProject.isAssignedToCurrentUser()) {
            setupGreenCard();
        } else if (mProject.isCreatedByCurrentUser()) {
            setupGrayCard();
        } else {
            setupObserverCard();
        }
    }

    /**
     * Fills text and visibility the same way for every colour scheme.
     */
    private void setCardTextAndLayout() {
        mProjectName.setText(mProject.getName());
        mTimestamp.setText(DateUtils.getTimePosted(mProject.getCreatedAt()));
        Context context = itemView.getContext();
        if (mProject.isAssignedToCurrentUser()) {
            // For the assignee, the line shows in bold the full name of the user whose id the
            // project holds. If that user is not stored locally, it falls back to a generic
            // assigned string.
            User user = User.getUserWithId(mProject.getUserId(), context.getContentResolver());
            if (user == null) {
                mTaskInstructions.setText(Html.fromHtml(context.getResources().getString(R.string.task_assigned)));
            } else {
                mTaskInstructions.setText(Html.fromHtml("<b>" + user.getFullName() + "</b> " + context.getResources().getString(R.string.feed_item_assigned_by)));
            }
        } else if (mProject.isCreatedByCurrentUser()) {
            mTaskInstructions.setText(context.getResources().getString(R.string.feed_item_phototask_created));
        } else {
            mTaskInstructions.setText(context.getResources().getString(R.string.feed_item_phototask_view));
        }
        // A multi-complete project with completions shows the multi-complete label instead of a
        // due date. With neither, the field stays empty from updateViewWithData.
        if (mProject.isMultiComplete() && mProject.getCompletedTasks().size() > 0) {
            mDueDate.setText(itemView.getResources().getString(R.string.task_multi_complete));
        } else if (mProject.getDueAt() != null) {
            mDueDate.setText(itemView.getResources().getString(R.string.task_due, DateUtils.formatDatePretty(mProject.getDueAt())));
        }

        if (mProject.isPrivate()) {
            mPrivateIndicator.setVisibility(View.VISIBLE);
        } else {
            mPrivateIndicator.setVisibility(View.GONE);
        }

        if (mProject.getCompletedTasks().size() > 0) {
            mCompleted.setVisibility(View.VISIBLE);
            mCompleted.setText(itemView.getResources().getString(R.string.task_card_completed, mProject.getCompletedTasks().size()));
        } else {
            mCompleted.setVisibility(View.GONE);
        }

        if (mProject.getInProgressTasks().size() > 0) {
            mDrafts.setVisibility(View.VISIBLE);
            mDrafts.setText(itemView.getResources().getString(R.string.task_card_drafts, mProject.getInProgressTasks().size()));
        } else {
            mDrafts.setVisibility(View.GONE);
        }

        // The needs-changes label is always hidden on this card.
        mNeedsChanges.setVisibility(View.GONE);
    }

    private void setupGrayCard() {
        // mutate() gives this view its own drawable state, so recolouring it does not change other
        // cards sharing the background. The cast requires the background to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) itemView.getBackground().mutate();
        drawable.setStroke(itemView.getResources().getInteger(R.integer.feed_item_project_stroke), AndroidUtil.getColor(itemView.getContext(), R.color.gray_md));
        drawable.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.gray_md));

        setContentStyles(true);
    }

    private void setupObserverCard() {
        GradientDrawable drawable = (GradientDrawable) itemView.getBackground().mutate();
        drawable.setStroke(itemView.getResources().getInteger(R.integer.feed_item_project_stroke), AndroidUtil.getColor(itemView.getContext(), R.color.gray_lt));
        drawable.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.gray_lt));

        setContentStyles(false);
    }

    /**
     * Uses errorange instead of green for both stroke and fill when any task needs changes.
     */
    private void setupGreenCard() {
        GradientDrawable drawable = (GradientDrawable) itemView.getBackground().mutate();
        int color = R.color.green;
        if (mProject.getNeedsChangesTasks().size() > 0) color = R.color.errorange;
        drawable.setStroke(itemView.getResources().getInteger(R.integer.feed_item_project_stroke), AndroidUtil.getColor(itemView.getContext(), color));
        drawable.setColor(AndroidUtil.getColor(itemView.getContext(), color));
        setContentStyles(true);
    }

    /**
     * Active cards get white text and white icons; inactive ones get mid gray. mNeedsChanges is
     * not styled here.
     */
    private void setContentStyles(boolean isActive) {
        if (mProject.isMultiComplete()) {
            mCheckboxImage.setImageResource(isActive ? R.drawable.ic_action_multicomplete_white : R.drawable.ic_action_multicomplete_mid_gray);
        } else {
            mCheckboxImage.setImageResource(isActive ? R.drawable.ic_media_task : R.drawable.ic_media_task_mid_gray);
        }
        int textColor = isActive ? R.color.white : R.color.gray_md;
        mTaskInstructions.setTextColor(AndroidUtil.getColor(itemView.getContext(), textColor));
        mProjectName.setTextColor(AndroidUtil.getColor(itemView.getContext(), textColor));
        mDueDate.setTextColor(AndroidUtil.getColor(itemView.getContext(), textColor));
        mTimestamp.setTextColor(AndroidUtil.getColor(itemView.getContext(), textColor));
        mPrivateIndicator.setImageResource(isActive ? R.drawable.ic_action_private : R.drawable.ic_action_private_gray);
        mCompleted.setTextColor(AndroidUtil.getColor(itemView.getContext(), textColor));
        mDrafts.setTextColor(AndroidUtil.getColor(itemView.getContext(), textColor));
    }

    /**
     * Green outline on a white fill with green text and icons. It sets its own styles rather than
     * calling setContentStyles.
     */
    private void setupWhiteCard() {
        GradientDrawable drawable = (GradientDrawable) itemView.getBackground().mutate();
        drawable.setStroke(itemView.getResources().getInteger(R.integer.feed_item_project_stroke), AndroidUtil.getColor(itemView.getContext(), R.color.green));
        drawable.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
        if (mProject.isMultiComplete()) {
            mCheckboxImage.setImageResource(R.drawable.ic_action_multicomplete);
        } else {
            mCheckboxImage.setImageResource(R.drawable.ic_media_task_green);
        }
        mTaskInstructions.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
        mProjectName.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
        mDueDate.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
        mTimestamp.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
        mPrivateIndicator.setImageResource(R.drawable.ic_action_private_gray);
        mCompleted.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
        mDrafts.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
    }


    @Override
    public void onClick(View v) {
        // Opens the project by id only, with no task id.
        Invoker.storeAndExecute(new LaunchProjectViewCommand((Activity) itemView.getContext(), mProject.getId()));
    }
}
