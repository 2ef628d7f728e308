package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.helpers.OverflowHelper;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.datamodels.TaskDataModel;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;

/**
 * Fills the action bar of a task item. The status text is chosen with this precedence: closed
 * project, then completed task, then no due date, then a formatted due date that turns red when
 * nearly overdue. The overflow button is shown only when the project allows at least one of four
 * actions. Tapping it builds the project menu through OverflowHelper, anchored to the button. The
 * project and task from the latest bind are kept for that click.
 */
public class ProjectItemActionBarViewHolder extends RecyclerViewViewHolder {

    private Project mProject;
    private Task mTask;

    @BindView(R.id.project_action_bar_due_date)
    TextView mDueDate;

    @BindView(R.id.feed_item_btn_overflow)
    ImageButton mOverflow;

    public ProjectItemActionBarViewHolder(View actionBar) {
        super(actionBar);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        // mProject must be non-null after this, since it is dereferenced without a check; mTask
        // may be null.
        TaskDataModel data = (TaskDataModel) item;
        mProject = data.getProject();
        mTask = data.getTask();

        // The colour is reset to gray on every bind so that red from a previous nearly-overdue
        // item does not stay on a reused row.
        mDueDate.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.gray));

        // Example: a closed project with a due date still shows only the closed text, because this
        // check comes first.
        if (mProject.isClosed()) {
            mDueDate.setText(itemView.getResources().getString(R.string.task_closed));
        } else if (mTask != null && mTask.isCompleted()) {
            mDueDate.setText(itemView.getResources().getString(R.string.task_completed));
        } else if (mProject.getDueAt() == null) {
            // The text is cleared rather than left alone, so a reused row does not keep an old
            // date.
            mDueDate.setText("");
        } else {
            String dueDate = DateUtils.formatDatePretty(mProject.getDueAt());
            mDueDate.setText(itemView.getResources().getString(R.string.task_due, dueDate));

            // Red applies only in this branch, where a due date actually exists.
            if (DateUtils.isNearlyOverdue(mProject.getDueAt())) {
                mDueDate.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.red));
            }
        }

        // If any one of the four permissions holds, the button is shown; if none holds, it is
        // removed from the layout.
        boolean showOverflow = mProject.canEndTask()
                || mProject.canTerminateTask()
                || mProject.canBulkDownload()
                || mProject.canGenerateReports();

        mOverflow.setVisibility(showOverflow ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.feed_item_btn_overflow)
    public void onOverflowClick() {
        // The menu is built for the project from the last bind and anchored to the overflow button
        // itself.
        OverflowHelper.generateProjectOverflow(itemView.getContext(), mOverflow, mProject);
    }
}
