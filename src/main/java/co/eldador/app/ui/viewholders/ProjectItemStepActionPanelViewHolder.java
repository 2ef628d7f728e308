/*
 * Renders the bottom panel of a step card and toggles that step's completion when the panel is
 * tapped. updateViewWithData caches the task, result step and project step from the data model,
 * then styles the panel as completed or as a prompt to mark complete. onPanelClick reads those
 * cached fields, so it relies on a bind having run first. Taps on approved steps are dropped;
 * otherwise a StepActionToggleCommand built from the cached objects goes to Invoker.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.project.StepActionToggleCommand;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

public class ProjectItemStepActionPanelViewHolder extends RecyclerViewViewHolder {
  @BindView(R.id.project_item_card_type_layout) LinearLayout mLayout;
  @BindView(R.id.project_item_card_type_image) ImageView mCardTypeImage;
  @BindView(R.id.project_item_card_type_text) TextView mCardTypeText;

  /**
   * Cached on each bind so onPanelClick acts on the item most recently shown by this holder.
   */
  Task mTask;
  Task.ResultStep mResultStep;
  Project.ProjectStep mStep;

  public ProjectItemStepActionPanelViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
    // The cast assumes the adapter binds only ProjectResultStepDataModel items here; any other
    // item type throws ClassCastException.
    ProjectResultStepDataModel dataModel = (ProjectResultStepDataModel) recyclerViewItem;
    mTask = dataModel.getTask();
    mResultStep = dataModel.getResultStep();
    mStep = dataModel.getProjectStep();

    // A result step that is not skipped is shown as done: cyan fill, white text, checked icon.
    if (!mResultStep.isSkipped()) {
      mLayout.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.cyan));
      mCardTypeText.setText(itemView.getResources().getString(R.string.step_complete));
      mCardTypeText.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
      mCardTypeImage.setImageResource(R.drawable.ic_action_task_checked);
    } else {
      // Setting a drawable replaces the solid colour a reused holder may still carry from a
      // completed step.
      mLayout.setBackground(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.round_corners_bottom));
      // Required steps get the plain prompt, and optional ones get the optional wording.
      if (mStep.isRequired()) {
        mCardTypeText.setText(itemView.getResources().getString(R.string.task_mark_as_complete));
      } else {
        mCardTypeText.setText(itemView.getResources().getString(R.string.task_mark_as_complete_optional));
      }
      mCardTypeText.setTextColor(AndroidUtil.getColor(itemView.getContext(), R.color.cyan));
      mCardTypeImage.setImageResource(R.drawable.ic_action_task);
    }
  }

  @OnClick({ R.id.project_item_card_type_layout, R.id.project_item_card_type_image,
    R.id.project_item_card_type_text })
  public void onPanelClick() {
    // Approved steps are locked, so their completion state cannot be toggled from this panel.
    if (mResultStep.isApproved()) {
      return;
    }

    Invoker.storeAndExecute(new StepActionToggleCommand(mTask, mResultStep, mStep));
  }
}
