/*
 * Binds a switch to whether a project step takes numeric text. updateViewWithData sets the switch
 * from the step, and each checked change rebuilds the step's sub-type from the switch state.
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

public class ProjectCreateItemStepNumericTextToggleViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.project_create_item_step_numeric_text_switch)
  Switch mNumericTextSwitch;

    private Project.ProjectStep mProjectStep;

    public ProjectCreateItemStepNumericTextToggleViewHolder(View itemView) {
      super(itemView);
    }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    super.updateViewWithData(item);
    mProjectStep =((ProjectStepDataModel) item).getProjectStep();

    // setChecked fires the checked-change handler only when the state changes. mProjectStep is
    // already the new step at that point, so a recycled holder updates the right step.
    mNumericTextSwitch.setChecked(mProjectStep.isNumericTextStep());
  }

    @OnCheckedChanged(R.id.project_create_item_step_numeric_text_switch)
    public void onToggleNumericText() {

      // Checked gives a new sub-type of type "numeric". Unchecked stores null, which clears any
      // sub-type on the step, including one set by another toggle.
      ProjectStepSubType subType = null;
      if(mNumericTextSwitch.isChecked()) {
        subType = new ProjectStepSubType();
        subType.setType("numeric");
      }
      mProjectStep.setSubType(subType);
    }

  }
