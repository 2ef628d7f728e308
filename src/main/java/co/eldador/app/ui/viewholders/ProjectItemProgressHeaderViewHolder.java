/*
 * Drives one collapsible status header on the project screen, made of a single-slice pie, a
 * count-of-total caption and a caret. Each bind resets the pie and uses the row's header type to
 * choose the slice color, the slice fraction and the caption. Separately, it counts the project's
 * assigned tasks for that status to decide whether the caret shows and which way it points.
 * Tapping the header posts a ProjectProgressHeaderClickedEvent that asks for the opposite of the
 * model's current open state. The caret only changes on the next bind.
 */
package co.eldador.app.ui.viewholders;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.events.ui.ProjectProgressHeaderClickedEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.ProjectItemDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.PieView;

import de.greenrobot.event.EventBus;

/**
 * Thish ViewHolder is used as the placeholder header across the Project screen. It takes a DataSet.Types enum
 * variable along with a ProjectDataModel to passes the project data to the header view.
 */
public class ProjectItemProgressHeaderViewHolder extends RecyclerViewViewHolder {

    /**
     * These fields are set by updateViewWithData and read by onHeaderClick, so a click depends on
     * a prior bind.
     */
    ProjectItemDataSet.Types mHeaderType;
    ProjectDataModel mProjectDataModel;
    Project.ProjectStatusDetails mProjectStatusDetails;

    /**************************************************/
    //                  Views
    /**************************************************/
    @BindView(R.id.project_item_pie) PieView mPieView;
    @BindView(R.id.project_item_progress_header_text) TextView mHeaderText;
    @BindView(R.id.project_item_progress_header_caret) ImageView mCaretImage;
    /**************************************************/
    //              Constructor
    /**************************************************/

    public ProjectItemProgressHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem data) {
        mProjectDataModel = (ProjectDataModel)data;
        mProjectStatusDetails = mProjectDataModel.getProject().getStatusDetails();
        // The row's item type serves as the header type. Any value outside the five handled ones
        // leaves the pie empty, keeps the previous caption and hides the caret.
        mHeaderType = (ProjectItemDataSet.Types) data.getType();
        // Clearing first keeps slices from an earlier bind of this recycled holder from piling up.
        mPieView.reset();
        if (mHeaderType == ProjectItemDataSet.Types.CompletedHeader) {
            // The slice is the status count over all tasks, so 2 completed of 5 gives 0.4 of the
            // circle and a caption built from 2 and 5.
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.green), mProjectStatusDetails.getTotalCompletedTasks()/(float)mProjectStatusDetails.getTotalTasks(), 0);
            mHeaderText.setText(itemView.getResources().getString(R.string.task_completed_progress,
                    mProjectStatusDetails.getTotalCompletedTasks(), mProjectStatusDetails.getTotalTasks()));
        }else if (mHeaderType == ProjectItemDataSet.Types.NeedsChangesHeader) {
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.yellow), mProjectStatusDetails.getTotalNeedsChangesTasks()/(float)mProjectStatusDetails.getTotalTasks(), 0);
            mHeaderText.setText(itemView.getResources().getString(R.string.task_needs_changes_progress,
                    mProjectStatusDetails.getTotalNeedsChangesTasks(), mProjectStatusDetails.getTotalTasks()));
        }else if (mHeaderType == ProjectItemDataSet.Types.InReviewHeader) {
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.naranja), mProjectStatusDetails.getTotalInReviewTasks()/(float)mProjectStatusDetails.getTotalTasks(), 0);
            mHeaderText.setText(itemView.getResources().getString(R.string.task_in_review_progress,
                    mProjectStatusDetails.getTotalInReviewTasks(), mProjectStatusDetails.getTotalTasks()));
        }else if (mHeaderType == ProjectItemDataSet.Types.InProgressHeader) {
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.errorange), mProjectStatusDetails.getTotalInProgressTasks()/(float)mProjectStatusDetails.getTotalTasks(), 0);
            mHeaderText.setText(itemView.getResources().getString(R.string.task_in_progress_progress,
                    mProjectStatusDetails.getTotalInProgressTasks(), mProjectStatusDetails.getTotalTasks()));
        }else if (mHeaderType == ProjectItemDataSet.Types.NotStartedHeader) {
            // The not-started header takes its slice and caption from the not-started assignee
            // count, still divided by the total task count.
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.ketchup), mProjectStatusDetails.getTotalNotStartedAssignees()/(float)mProjectStatusDetails.getTotalTasks(), 0);
            mHeaderText.setText(itemView.getResources().getString(R.string.task_not_started_progress,
                    mProjectStatusDetails.getTotalNotStartedAssignees(), mProjectStatusDetails.getTotalTasks()));
        }

        // lets see if the header has any data to show and set the caret accordingly
        int size = 0;
        // The caret is driven by the project's assigned task lists, each queried with false, not
        // by the status-detail counts used above.
        if (mHeaderType == ProjectItemDataSet.Types.CompletedHeader) {
            size = mProjectDataModel.getProject().getAssignedCompletedTasks(false).size();
        }else if (mHeaderType == ProjectItemDataSet.Types.NeedsChangesHeader) {
            size = mProjectDataModel.getProject().getAssignedNeedsChangesTasks(false).size();
        }else if (mHeaderType == ProjectItemDataSet.Types.InReviewHeader) {
            size = mProjectDataModel.getProject().getAssignedInReviewTasks(false).size();
        }else if (mHeaderType == ProjectItemDataSet.Types.InProgressHeader) {
            size = mProjectDataModel.getProject().getAssignedInProgressTasks(false).size();
        }else if (mHeaderType == ProjectItemDataSet.Types.NotStartedHeader) {
            // For the not-started header, the caret checks the active assigned task list.
            size = mProjectDataModel.getProject().getAssignedActiveTasks(false).size();
        }

        // With no rows there is nothing to expand, so the caret is hidden. Otherwise it points up
        // when the model is open and down when it is closed.
        if (size == 0) {
            mCaretImage.setVisibility(View.GONE);
        }else if (mProjectDataModel.isOpen()) {
            mCaretImage.setVisibility(View.VISIBLE);
            mCaretImage.setImageResource(R.drawable.ic_nav_caret_up_gray);
        }else {
            mCaretImage.setVisibility(View.VISIBLE);
            mCaretImage.setImageResource(R.drawable.ic_nav_caret_down_gray);
        }
    }

    /**************************************************/
    //                OnClick Listeners
    /**************************************************/

    @OnClick(R.id.project_item_progress_header_layout)
    public void onHeaderClick() {
        // The gate uses the status-detail count for the header type, so a header whose count is
        // zero never posts, even when its caret is visible.
        boolean shouldObserve = false;
        // Dont try to fire this event if the project does not have this particular header
        if (mHeaderType == ProjectItemDataSet.Types.CompletedHeader && mProjectStatusDetails.getTotalCompletedTasks() > 0) {
            shouldObserve = true;
        }else if (mHeaderType == ProjectItemDataSet.Types.NeedsChangesHeader && mProjectStatusDetails.getTotalNeedsChangesTasks() > 0) {
            shouldObserve = true;
        }else if (mHeaderType == ProjectItemDataSet.Types.InReviewHeader && mProjectStatusDetails.getTotalInReviewTasks() > 0) {
            shouldObserve = true;
        }else if (mHeaderType == ProjectItemDataSet.Types.InProgressHeader && mProjectStatusDetails.getTotalInProgressTasks() > 0) {
            shouldObserve = true;
        }else if (mHeaderType == ProjectItemDataSet.Types.NotStartedHeader && mProjectStatusDetails.getTotalNotStartedAssignees() > 0) {
            shouldObserve = true;
        }
        // The event carries the header type and the requested new state, the inverse of isOpen, so
        // the subscriber knows which section to toggle and which way.
        if (shouldObserve) EventBus.getDefault().post(new ProjectProgressHeaderClickedEvent(mHeaderType, !mProjectDataModel.isOpen()));
    }
}
