/*
 * Adds a new survey choice to a project step when the add button is clicked. Binding stores the
 * step and its index. A click appends the choice to the step's list and posts an event carrying
 * both values, so other code can react to the change.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;

import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.events.project.ProjectStepChoiceAddedEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.ui.datamodels.ProjectStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProjectCreateItemStepSurveyChoiceAddViewHolder extends RecyclerViewViewHolder {

  private Project.ProjectStep mProjectStep;
  /**
   * This is the step's position taken from the data model; it is passed on in the posted event.
   */
  private int mProjectStepIndex;

  public ProjectCreateItemStepSurveyChoiceAddViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    super.updateViewWithData(item);

    ProjectStepDataModel projectStepDataModel = (ProjectStepDataModel) item;

    mProjectStep = projectStepDataModel.getProjectStep();
    mProjectStepIndex = projectStepDataModel.getIndex();
  }

  @OnClick(R.id.project_create_item_step_survey_choice_add)
  public void onAddClick() {
    List<Project.ProjectStepChoice> choices = mProjectStep.getChoices();
    // A step with no choice list gets an empty one attached before use, so the first click creates
    // the list.
    if(choices == null) {
      choices = new ArrayList<>();
      mProjectStep.setChoices(choices);
    }

    // The new choice takes the next free position. For example, with 2 existing choices it is
    // built with index 2 and added at the end.
    int index = choices.size();
    Project.ProjectStepChoice choice = new Project.ProjectStepChoice(index);
    choices.add(choice);

    // The list has already been changed when this is posted, so subscribers see the step with the
    // new choice included.
    EventBus.getDefault().post(new ProjectStepChoiceAddedEvent(mProjectStep, mProjectStepIndex));
  }

}
