/*
 * Shows one row of a project's completion breakdown for a single task status: a colored square,
 * the share and count of tasks in that status, and a status label. updateViewWithData reads the
 * Project and the status string from a ProjectDataModel and picks the color, count and label by
 * status. It also keeps the model, so a later tap on the background can open the user list for
 * that project and status through the Invoker. A tap does nothing until data has been bound.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

public class ProjectItemCompletionItemViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.item_square) View mSquare;
    @BindView(R.id.item_stats) TextView mStats;
    @BindView(R.id.item_description) TextView mDescription;
    ProjectDataModel mProjectDataModel;

    public ProjectItemCompletionItemViewHolder(View itemView) {
        super(itemView);
        itemView.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
    }

    @Override
    public void updateViewWithData(RecyclerViewItem data) {
        mProjectDataModel = (ProjectDataModel)data;

        Project project = mProjectDataModel.getProject();
        String taskStatus = mProjectDataModel.getTaskStatus();
        // A row cannot be rendered without both values, so a model missing either one throws here
        // instead of showing a blank row.
        if (project == null || taskStatus == null) throw new IllegalStateException("Improper ViewHolder data");

        co.eldador.app.fokoud.models.Project.ProjectStatusDetails projectStatusDetails = project.getStatusDetails();
        int tasksWithStatus = 0;
        int iconColor = R.color.black;
        String description = "";
        // A status matching no case keeps the defaults: a black square, a zero count and an empty
        // label.
        switch (taskStatus) {
            case "completed":
                iconColor = R.color.green;
                tasksWithStatus = projectStatusDetails.getTotalCompletedTasks();
                description = itemView.getResources().getString(R.string.completed);
                break;
            case "needsChanges":
                iconColor = R.color.yellow;
                tasksWithStatus = projectStatusDetails.getTotalNeedsChangesTasks();
                description = itemView.getResources().getString(R.string.needs_changes);
                break;
            case "inReview":
                iconColor = R.color.naranja;
                tasksWithStatus = projectStatusDetails.getTotalInReviewTasks();
                description = itemView.getResources().getString(R.string.in_review);
                break;
            case "inProgress":
                iconColor = R.color.errorange;
                tasksWithStatus = projectStatusDetails.getTotalInProgressTasks();
                description = itemView.getResources().getString(R.string.in_progress);
                break;
            case "notStarted":
                iconColor = R.color.ketchup;
                // This case takes the count of not-started assignees from the status details,
                // while the other cases take task totals.
                tasksWithStatus = projectStatusDetails.getTotalNotStartedAssignees();
                description = itemView.getResources().getString(R.string.not_started);
                break;
        }

        // mutate gives this view its own drawable state, so recoloring does not change other rows
        // that share the same background resource; the zero-width stroke removes any border.
        GradientDrawable squareDrawable = (GradientDrawable)mSquare.getBackground().mutate();
        squareDrawable.setStroke(0, 0);
        squareDrawable.setColor(ContextCompat.getColor(itemView.getContext(), iconColor));

        // A zero total yields 0 instead of dividing by zero. Otherwise, for example, 3 of 8 tasks
        // gives 0.375, scaled to 37.5 and formatted with one decimal in the default locale.
        float percent = projectStatusDetails.getTotalTasks() == 0 ? 0 : tasksWithStatus/(float)projectStatusDetails.getTotalTasks();
        percent = percent * 100;

        String statsText = itemView.getResources().getString(R.string.completion_stats, String.format("%.1f", percent),
                tasksWithStatus);
        mStats.setText(statsText);
        mDescription.setText(description);
    }

    @OnClick(R.id.background)
    public void onClick() {
        // A tap that comes before any bind, or on a model missing its project or status, is
        // ignored.
        if (mProjectDataModel == null) return;

        Project project = mProjectDataModel.getProject();
        String taskStatus = mProjectDataModel.getTaskStatus();
        if (project == null || taskStatus == null) return;

        LaunchUserListViewCommand launchUserListViewCommand = new LaunchUserListViewCommand(itemView.getContext());
        launchUserListViewCommand.setProject(project.getId(), taskStatus);
        Invoker.storeAndExecute(launchUserListViewCommand);
    }
}
