/*
 * Shows one project's structure name in a list and, on tap, loads related projects from the REST
 * service in the background. updateViewWithData stores the project that the click handler later
 * reads, so a row must be bound before it is tapped. Results are posted as
 * ProjectStructuresLoadedEvent and failures as GenericTask.ExceptionEvent on the default EventBus.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectStructuresLoadedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.ChildProject;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public class ProjectItemStructurePickerViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {
    @BindView(R.id.project_occurence_date)
    TextView mStructureName;

    // DataModel
    private Project mProject;

    public ProjectItemStructurePickerViewHolder(View itemView) {
        super(itemView);
        // The whole row is the click target, not only the name.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // AsyncExecutor runs the request off the main thread; an exception thrown inside it is
        // posted as a GenericTask.ExceptionEvent instead of the loaded event.
        AsyncExecutor.builder()
                .failureEventType(GenericTask.ExceptionEvent.class)
                .build()
                .execute(()-> {
                    ProjectService projectService = RestAPIFactory.create(ProjectService.class);
                    List<ChildProject> children;

                    // Load the children of the parent project, or of this project when it has no parent
                    if (mProject.getParentProjectId() != null) {
                        // Both branches pass the arguments 50 and 0 to getChildren.
                        children = projectService.getChildren(mProject.getParentProjectId(), 50, 0);
                    } else {
                        children = projectService.getChildren(mProject.getId(), 50, 0);
                    }

                    // Subscribers receive the list through the event; nothing is returned to this
                    // holder.
                    EventBus.getDefault().post(new ProjectStructuresLoadedEvent(children));
                });
    }

    @Override
    public void updateViewWithData(RecyclerViewItem viewItem) {
        ProjectDataModel dataModel = (ProjectDataModel)viewItem;
        mProject = dataModel.getProject();
        // The structure name goes into the view bound to the project_occurence_date id.
        mStructureName.setText(mProject.getStructureName());
    }
}
