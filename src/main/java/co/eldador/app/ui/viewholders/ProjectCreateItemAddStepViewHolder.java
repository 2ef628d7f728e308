/*
 * Renders the add-step button of the project editor. Binding stores the project. A click appends a
 * new step of type "image" to the project's step list, writes the list back as JSON, then posts a
 * ProjectStepAddedEvent carrying the project and the new step on the default EventBus.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;

import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectStepAddedEvent;
import co.eldador.app.fokoud.models.Project.ProjectStep;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectCreateItemAddStepViewHolder extends RecyclerViewViewHolder {

    private Project mProject;

    public ProjectCreateItemAddStepViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        mProject = ((ProjectDataModel) item).getProject();
    }

    @OnClick(R.id.project_create_item_add_step_button)
    public void onClick(){
        List<ProjectStep> projectStepList = mProject.getSteps();
        // A project without steps starts a fresh list, so the first click yields a single-step
        // list.
        if(projectStepList == null){
            projectStepList = new ArrayList<>();
        }

        ProjectStep newProjectStep = new ProjectStep();
        newProjectStep.setType("image");

        projectStepList.add(newProjectStep);

        // The project must be bound before a click; the whole list is re-serialised onto it here,
        // before the event, so listeners see the added step.
        mProject.setStepsJSON(FokoudModelConverter.toDAOProjectSteps(projectStepList));

        EventBus.getDefault().post(new ProjectStepAddedEvent(mProject, newProjectStep));
    }

}
