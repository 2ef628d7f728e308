/*
 * Shows one draft task as a label. The item root is the click target for both gestures. A tap
 * posts ProjectDraftSelectedEvent and a long press posts ProjectDraftEditClickedEvent. Both events
 * carry the project and task stored by the latest bind.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ProjectDraftEditClickedEvent;
import co.eldador.app.events.ui.ProjectDraftSelectedEvent;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.datamodels.TaskDataModel;

import de.greenrobot.event.EventBus;

public class ProjectDraftTaskItemViewHolder extends RecyclerViewViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Replaced on every bind, and the click handlers read both of these fields.
     */
    Project mProject;
    Task mTask;

    @BindView(R.id.project_draft_item_label)
    TextView mLabel;

    public ProjectDraftTaskItemViewHolder(View taskItem) {
        super(taskItem);
        // The listeners are set once per holder in the constructor, so rebinding never stacks
        // extra listeners.
        taskItem.setOnClickListener(this);
        taskItem.setOnLongClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        // Throws ClassCastException for any item that is not a TaskDataModel.
        TaskDataModel draftData = (TaskDataModel) item;

        mProject = draftData.getProject();
        mTask = draftData.getTask();
        mLabel.setText(mTask.getLabel());
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new ProjectDraftSelectedEvent(mProject, mTask));
    }

    @Override
    public boolean onLongClick(View view) {
        EventBus.getDefault().post(new ProjectDraftEditClickedEvent(mProject, mTask));
        // Returning true marks the long press as handled, so no ordinary click is delivered after
        // it.
        return true;
    }
}
