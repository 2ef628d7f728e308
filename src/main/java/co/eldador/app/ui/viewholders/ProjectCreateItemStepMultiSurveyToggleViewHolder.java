/*
 * Binds a switch to whether a project step is a multi-survey step. updateViewWithData sets the
 * switch from the step, and each checked change rebuilds the step's sub-type from the switch
 * state.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.ProjectStepSubType;
import co.eldador.app.ui.datamodels.ProjectStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class ProjectCreateItemStepMultiSurveyToggleViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.project_create_item_step_multi_survey_switch)
  Switch mMultiSurveySwitch;

    private Project.ProjectStep mProjectStep;

    public ProjectCreateItemStepMultiSurveyToggleViewHolder(View itemView) {
      super(itemView);
    }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    super.updateViewWithData(item);
    mProjectStep =((ProjectStepDataModel) item).getProjectStep();

    // setChecked fires the checked-change handler only when the state actually flips. mProjectStep
    // is assigned first, so that handler writes to the step now being shown.
    mMultiSurveySwitch.setChecked(mProjectStep.isMultiSurveyStep());
  }

    @OnCheckedChanged(R.id.project_create_item_step_multi_survey_switch)
    public void onToggleMultiSelect() {

      // Checked gives a fresh sub-type of type "multi". Unchecked stores null, which removes
      // whatever sub-type the step had, not only a "multi" one.
      ProjectStepSubType subType = null;
      if(mMultiSurveySwitch.isChecked()) {
        subType = new ProjectStepSubType();
        subType.setType("multi");
      }
      mProjectStep.setSubType(subType);
    }

  }
