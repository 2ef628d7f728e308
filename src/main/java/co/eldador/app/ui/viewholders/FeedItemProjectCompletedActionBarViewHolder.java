/*
 * Binds a feed post about a project to a row that shows task progress text, a step count and a
 * two-slice pie chart, and opens the project view when the row is tapped. updateViewWithData keeps
 * the post's project and task ids, clears what the recycled row showed before, and then reads
 * status details. It prefers the details of the locally stored project and falls back to those in
 * the post's metadata. updatePieView draws the chart from those same details, and onClick later
 * uses the saved ids.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProjectViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.PieView;

public class FeedItemProjectCompletedActionBarViewHolder extends RecyclerViewViewHolder implements View.OnClickListener{

    @BindView(R.id.feed_item_project_completed_action_bar_completed_tasks)
    TextView mCompletedTasks;

    @BindView(R.id.feed_item_project_completed_action_bar_project_steps_total)
    TextView mStepsTotal;

    @BindView(R.id.project_item_pie)
    PieView mPieView;

    private String mProjectId;
    private String mTaskId;

    public FeedItemProjectCompletedActionBarViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        PostDataModel postItem = (PostDataModel) item;
        Post post = postItem.getPost();
        mProjectId = post.getProjectId();
        mTaskId = post.getTaskId();

        // A recycled holder keeps the previous row's text and slices, so they are cleared first.
        // Without this, a post with no project and no details would show another post's numbers.
        mCompletedTasks.setText("");
        mStepsTotal.setText("");
        mPieView.reset();

        // The step total can only be shown when the project is found locally; otherwise that field
        // stays empty.
        Project project = Project.getProjectWithId(mProjectId, itemView.getContext().getContentResolver());

        co.eldador.app.fokoud.models.Project.ProjectStatusDetails details;

        if (project != null) {
            details = project.getStatusDetails();
            mStepsTotal.setText(itemView.getResources().getQuantityString(R.plurals.steps_total, project.getSteps().size(), project.getSteps().size()));
        } else {
            details = post.getPostMeta().getStatusDetails();
        }

        // Completed, in-review and needs-changes tasks all count as done here, e.g. 3 completed, 1
        // in review and 1 needing changes out of 8 gives 5 of 8.
        if (details != null) {
            mCompletedTasks.setText(itemView.getResources().getString(R.string.task_done_progress, (details.getTotalCompletedTasks() + details.getTotalInReviewTasks() +details.getTotalNeedsChangesTasks()), details.getTotalTasks()));
        }

        updatePieView(details);
    }

    /**
     * Draws a green slice for the done fraction starting at 0, then a ketchup slice for the rest
     * starting where green ends. For 5 of 8 that is green 0.625 from 0 and ketchup 0.375 from
     * 0.625. Null details or a zero total give one full ketchup slice, which also avoids dividing
     * by zero.
     */
    private void updatePieView(co.eldador.app.fokoud.models.Project.ProjectStatusDetails details) {
        if (details != null && details.getTotalTasks() != 0) {
            int completed = (details.getTotalCompletedTasks()) + details.getTotalNeedsChangesTasks() + details.getTotalInReviewTasks();
            int incomplete = details.getTotalTasks() - completed;
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.green), ((float)completed) / details.getTotalTasks(), 0f);
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.ketchup), ((float)incomplete) / details.getTotalTasks(), (float)completed / details.getTotalTasks());
        } else {
            mPieView.addSlice(ContextCompat.getColor(mPieView.getContext(), R.color.ketchup), 1 , 0f);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the row to have been inflated with an Activity context.
        Invoker.storeAndExecute(new LaunchProjectViewCommand((Activity) itemView.getContext(), mProjectId, mTaskId));
    }
}
