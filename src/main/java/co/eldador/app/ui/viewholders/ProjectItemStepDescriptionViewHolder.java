/*
 * Sets a step card's description header, colouring it by the result step's review state and
 * building its text from the step description. Approved steps show a green header and approve
 * icon, disapproved ones dark red with a disapprove icon, and anything else off-white with no
 * icon. For image steps that have a result, the text adds this result's position among the task's
 * results for the same project step. Only resultStep is null-checked: step is always dereferenced,
 * and task is dereferenced for image steps that have a result.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

public class ProjectItemStepDescriptionViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.project_item_step_description) LinearLayout mLayout;
  @BindView(R.id.project_item_step_description_text) TextView mCardDescription;
  @BindView(R.id.project_item_step_approval_icon) ImageView mApprovalIcon;

  public ProjectItemStepDescriptionViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
    ProjectResultStepDataModel dataModel = (ProjectResultStepDataModel) recyclerViewItem;
    Task task = dataModel.getTask();
    Project.ProjectStep step = dataModel.getProjectStep();
    Task.ResultStep resultStep = dataModel.getResultStep();

    // mutate() gives this view its own drawable state, so setColor does not recolour other views
    // that share the same background resource.
    GradientDrawable background = (GradientDrawable) mLayout.getBackground().mutate();
    // Hidden first because only the approved and disapproved branches show it again, so a reused
    // holder never keeps a stale icon.
    mApprovalIcon.setVisibility(View.GONE);
    // Approval is tested before disapproval, so a result step reporting both is shown as approved.
    if (resultStep != null && resultStep.isApproved()) {
      background.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.green));
      mCardDescription.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
      mApprovalIcon.setBackgroundResource(R.drawable.ic_action_approve);
      mApprovalIcon.setVisibility(View.VISIBLE);

    } else if (resultStep != null && resultStep.isDisapproved()) {
      background.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.dark_red));
      mCardDescription.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
      mApprovalIcon.setBackgroundResource(R.drawable.ic_action_disapprove);
      mApprovalIcon.setVisibility(View.VISIBLE);
    } else {
      background.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.off_white));
      mCardDescription.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.black));
    }

    // Add N of total to the step description if this step means multiple input
    if (step.isImageStep() && resultStep != null) {
      // Counts every result step in the task that belongs to this project step.
      int total = task.getResultStepsByProjectStepId(step.getId()).size();
      // Required steps always show their position; optional ones show it only when more than one
      // result exists. Example: an optional step with 3 results and this one at index 1 reads as 2
      // of 3, while with 1 result it gets the optional label.
      if (step.isRequired() || total > 1) {
        // getQuantityString picks the plural form from total, and the arguments are the
        // description, the 1-based index and total.
        mCardDescription.setText(itemView.getResources()
            .getQuantityString(R.plurals.step_description_total, total, step.getDescription(),
                task.getResultStepIndex(resultStep) + 1, total));
      } else {
        mCardDescription.setText(
            itemView.getResources().getString(R.string.task_optional, step.getDescription()));
      }
    } else {
      // Non-image steps, and image steps without a result, differ only by the required or optional
      // wording.
      if (!step.isRequired()) {
        mCardDescription.setText(
            itemView.getResources().getString(R.string.task_optional, step.getDescription()));
      } else {
        mCardDescription.setText(step.getDescription());
      }
    }
  }
}
