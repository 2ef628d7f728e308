/*
 * Shows one choice of a survey step as a row with a colored box and a label, and turns a tap on
 * that row into a selection command. updateViewWithData caches the task, result step, project step
 * and choice from a ProjectResultStepChoiceDataModel. onAnswerBoxClick later reads those cached
 * fields, so a row must be bound before it can be clicked.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.project.StepSurveyAnswerSelectCommand;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectResultStepChoiceDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

public class ProjectItemStepSurveyAnswerViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.project_item_step_survey_answer_layout)
    RelativeLayout mLayout;

    @BindView(R.id.project_item_step_survey_answer_box)
    View mBox;

    @BindView(R.id.project_item_step_survey_answer_description)
    TextView mDescription;

    /**
     * State copied from the last bound data model and reused by the click handler.
     */
    Task mTask;
    Task.ResultStep mResultStep;
    Project.ProjectStep mStep;
    Project.ProjectStepChoice mProjectStepChoice;

    public ProjectItemStepSurveyAnswerViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem viewItem) {
        ProjectResultStepChoiceDataModel dataModel = (ProjectResultStepChoiceDataModel) viewItem;

        mTask = dataModel.getTask();
        mResultStep = dataModel.getResultStep();
        mStep = dataModel.getProjectStep();
        mProjectStepChoice = dataModel.getProjectStepChoice();

        // Multi-select steps use a rounded-square box and single-select steps a circle; the shape
        // is reset on every bind because the holder is reused across steps.
        if (mStep.isMultiSurveyStep()) {
            mBox.setBackground(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.round_corners));
        } else {
            mBox.setBackground(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.circle_black));
        }

        // mutate gives this view its own drawable state, so the stroke and fill set below do not
        // leak into other rows that loaded the same resource; the cast requires both resources to
        // be shape drawables.
        GradientDrawable boxDrawable = (GradientDrawable) mBox.getBackground().mutate();
        boxDrawable.setStroke(itemView.getResources().getDimensionPixelSize(R.dimen.survey_box_stroke), Color.parseColor(mProjectStepChoice.getColor()));
        // The box is filled with the choice color only when the step is not skipped and the
        // result's choice map has an entry for this choice id; otherwise it stays white with just
        // the colored outline.
        if (mResultStep.isSkipped() ||
                mResultStep.getChoices() == null ||
                mResultStep.getChoices().get(mProjectStepChoice.getId()) == null) {
            boxDrawable.setColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
        } else {
            boxDrawable.setColor(Color.parseColor(mProjectStepChoice.getColor()));
        }

        // When the step is skipped, the last choice in the step's list gets the bottom-rounded
        // background so that it closes the card; every other row gets a plain white background.
        if (mResultStep.isSkipped()
                && (mProjectStepChoice.getId().equals(mStep.getChoices().get(mStep.getChoices().size() - 1)
                    .getId()))) {
            mLayout.setBackground(AndroidUtil.getDrawable(itemView.getContext(), R.drawable.round_corners_bottom));
        } else {
            mLayout.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
        }

        mDescription.setText(mProjectStepChoice.getDescription());
    }

    @OnClick({R.id.project_item_step_survey_answer_layout, R.id.project_item_step_survey_answer_description, R.id.project_item_step_survey_answer_box})
    public void onAnswerBoxClick() {
        // Approved results are read-only, so taps on them are ignored.
        if (mResultStep.isApproved()) {
            return;
        }

        StepSurveyAnswerSelectCommand cmd = new StepSurveyAnswerSelectCommand(mTask, mResultStep, mStep, mProjectStepChoice);
        Invoker.storeAndExecute(cmd);
    }
}
