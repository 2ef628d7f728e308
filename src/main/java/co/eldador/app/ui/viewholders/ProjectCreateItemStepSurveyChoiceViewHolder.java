/*
 * Shows one survey choice of a project step as an editable description, a remove button and a
 * coloured box. Binding copies the project, step, choice and both indices from the data model.
 * Editing and removing are allowed only while the project has no completed tasks. Text changes go
 * straight into the choice, while removal is only posted as an event carrying the step and both
 * indices.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectStepChoiceDeletedEvent;
import co.eldador.app.ui.datamodels.ProjectStepChoiceDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;

public class ProjectCreateItemStepSurveyChoiceViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.project_create_item_step_survey_choice_box)
  View mBox;

  @BindView(R.id.project_create_item_step_survey_choice_description)
  EditText mChoiceDescription;

  @BindView(R.id.project_create_item_step_survey_choice_remove)
  ImageButton mRemoveButton;

  /**
   * This is the dao Project, used only to read completed-task counts; the step and choice come
   * from the fokoud model classes.
   */
  private Project mProject;
  private co.eldador.app.fokoud.models.Project.ProjectStep mProjectStep;
  private co.eldador.app.fokoud.models.Project.ProjectStepChoice mProjectStepChoice;
  private int mProjectStepIndex;
  /**
   * These are the choice's position within the step, sent with the delete event.
   */
  private int mProjectStepChoiceIndex;

  TextWatcher mTextListener = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Every edit replaces the choice's description with the whole field text.
      mProjectStepChoice.setDescription(s.toString());
    }
  };

  public ProjectCreateItemStepSurveyChoiceViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    super.updateViewWithData(item);

    ProjectStepChoiceDataModel projectStepChoiceDataModel = (ProjectStepChoiceDataModel) item;

    // All five fields are set before the text is touched, so the watcher and the canEdit and
    // canRemove checks use this item's data.
    mProject = projectStepChoiceDataModel.getProject();
    mProjectStep = projectStepChoiceDataModel.getProjectStep();
    mProjectStepIndex = projectStepChoiceDataModel.getIndex();
    mProjectStepChoice = projectStepChoiceDataModel.getProjectStepChoice();
    mProjectStepChoiceIndex = projectStepChoiceDataModel.getProjectStepChoiceIndex();

    // Cancel the listener before modifying the text
    mChoiceDescription.removeTextChangedListener(mTextListener);
    mChoiceDescription.setText(mProjectStepChoice.getDescription());
    // Place the change listened listener back in place
    mChoiceDescription.addTextChangedListener(mTextListener);
    // The field is disabled once any task is completed; the text is still shown.
    mChoiceDescription.setEnabled(canEdit());

    // Only a choice index of exactly 9 gets the rounded-bottom drawable on the root view. Every
    // other index resets the root view to plain white, so a recycled view does not keep the
    // rounded shape.
    if (mProjectStepChoiceIndex == 9) {
      itemView.getRootView()
          .setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.round_corners_bottom));
    }
    else {
      itemView.getRootView()
              .setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
    }
    // GONE rather than INVISIBLE, so a hidden remove button takes no space.
    mRemoveButton.setVisibility(canRemove() ? View.VISIBLE : View.GONE);

    // mutate gives this view its own drawable state, so setting stroke and fill does not change
    // other views sharing the same background resource. The cast requires the box background to be
    // a GradientDrawable.
    GradientDrawable gradientDrawable = (GradientDrawable) mBox.getBackground().mutate();
    int borderWidth = itemView.getResources().getDimensionPixelSize(R.dimen.survey_box_stroke);
    // The border colour comes from the choice's colour string; Color.parseColor throws
    // IllegalArgumentException if that string is not a colour it can parse.
    gradientDrawable.setStroke(borderWidth, Color.parseColor(mProjectStepChoice.getColor()));
    int color = AndroidUtil.getColor(itemView.getContext(), R.color.white);
    gradientDrawable.setColor(color);
  }

  private boolean canEdit() {
    // True only while the project's status details report zero completed tasks.
    return mProject.getStatusDetails().getTotalCompletedTasks() == 0;
  }

  private boolean canRemove() {
    // Removal also needs more than two choices. For example, 3 choices show the button, while 2
    // hide it, so a step cannot drop below two choices this way.
    return mProject.getStatusDetails().getTotalCompletedTasks() == 0 && mProjectStep.getChoices()
        .size() > 2;
  }

  @OnClick(R.id.project_create_item_step_survey_choice_remove)
  public void onRemoveClick() {
    // The choice list is not changed here; whoever handles the event must remove the choice at
    // mProjectStepChoiceIndex.
    EventBus.getDefault()
        .post(new ProjectStepChoiceDeletedEvent(mProjectStep, mProjectStepIndex, mProjectStepChoiceIndex));
  }

}
