/*
 * Renders one answer choice of a survey step in a project's completion breakdown. It shows a
 * colored square, the percentage and count of assignees who picked this choice, and the choice
 * text. A null choice stands for skipped answers, looked up under the "skipped" key and shown in
 * gray with the no-answer text. A tap either opens CompletedAssigneesActivity for this choice or,
 * when the data model carries a tab view, posts an event with the choice id.
 */
package co.eldador.app.ui.viewholders;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ToggleCompletedAssigneesSurveyCompletionItemEvent;
import co.eldador.app.events.ui.ToggleCompletedAssigneesViewEvent;
import co.eldador.app.ui.activities.CompletedAssigneesActivity;
import co.eldador.app.ui.datamodels.DashboardProjectStepChoiceDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ProjectSurveyCompletionItemViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.background)
    LinearLayout mBackground;
    @BindView(R.id.item_square)
    View mSquare;
    @BindView(R.id.item_stats)
    TextView mStats;
    @BindView(R.id.item_description)
    TextView mDescription;
    @BindView(R.id.project_item_step_header_caret)
    ImageView mImageView;

    DashboardProjectStepChoiceDataModel mProjectStepChoiceDataModel;

    public ProjectSurveyCompletionItemViewHolder(View itemView) {
        super(itemView);
        // Sets the default background once; updateViewWithData also resets mBackground to the same
        // color when the item is not selected.
        itemView.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.near_white));
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataItem) {
        // Kept in a field because onClick reads the same model later.
        mProjectStepChoiceDataModel = (DashboardProjectStepChoiceDataModel) dataItem;

        Project project = mProjectStepChoiceDataModel.getProject();
        co.eldador.app.fokoud.models.Project.ProjectStep projectStep = mProjectStepChoiceDataModel.getProjectStep();
        co.eldador.app.fokoud.models.Project.ProjectStepChoice projectStepChoice = mProjectStepChoiceDataModel.getProjectStepChoice();

        // Only project is checked; a null step or a null choice is a valid input.
        if (project == null) {
            throw new IllegalStateException("Improper ViewHolder data");
        }

        // Sums every choice's total, "skipped" included, to get the number of assignees who
        // completed this step.
        int assigneesCompletedStep = 0;
        HashMap<String, Integer> surveyTotals = project.getProjectStepSurveyChoiceTotals(projectStep);
        for (int total : surveyTotals.values()) {
            assigneesCompletedStep += total;
        }

        // The map must contain this key, because the Integer result is unboxed to int.
        int assigneesWithChoice = surveyTotals.get(projectStepChoice == null ?
                "skipped" :
                projectStepChoice.getId());

        GradientDrawable squareBackground = (GradientDrawable) mSquare.getBackground();
        // A zero-width stroke removes any outline from the square's drawable.
        squareBackground.setStroke(0,0);
        int choiceColor;

        if (projectStepChoice == null) {
            choiceColor = ContextCompat.getColor(itemView.getContext(), R.color.gray_lt);
        } else {
            // The choice color string has to be in a form Color.parseColor accepts, such as
            // "#RRGGBB"; otherwise it throws.
            choiceColor = Color.parseColor(projectStepChoice.getColor());
        }

        // mutate() gives this drawable its own state, so recoloring it does not change other views
        // that share the same background resource.
        squareBackground.mutate();
        squareBackground.setColor(choiceColor);

        // Zero completions give 0 rather than dividing by zero. For example, 3 of 12 gives 3 / 12
        // * 100 = 25.0.
        float percentage = assigneesCompletedStep == 0 ? 0 : (float) assigneesWithChoice / (float) assigneesCompletedStep * 100;

        // The percentage is formatted to one decimal place, and the raw count is passed next to
        // it.
        mStats.setText(itemView.getResources().getString(R.string.completion_stats,
                String.format("%.1f", percentage),
                assigneesWithChoice));

        mDescription.setText(projectStepChoice == null ?
                itemView.getResources().getString(R.string.no_answer) :
                projectStepChoice.getDescription());

        if (mProjectStepChoiceDataModel.isSelected()) {
            // Keeps the choice's RGB and scales its alpha to 20%. An opaque color (alpha 255)
            // becomes round(51.0) = 51, a light tint of the same hue.
            int lightChoice = Color.argb(Math.round(Color.alpha(choiceColor) * 0.2f),
                    Color.red(choiceColor),
                    Color.green(choiceColor),
                    Color.blue(choiceColor));
            mBackground.setBackgroundColor(lightChoice);

        } else {
            mBackground.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), R.color.near_white));
        }

        // The caret is hidden only on the Notes tab.
        if (mProjectStepChoiceDataModel.getTabView() == ToggleCompletedAssigneesViewEvent.View.Notes) {
            mImageView.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.background)
    public void onClick() {
        if (mProjectStepChoiceDataModel != null) {
            // The id uses the same "skipped" rule as updateViewWithData, so the event or extra
            // matches the totals key.
            String id = mProjectStepChoiceDataModel.getProjectStepChoice() == null ? "skipped" :
                    mProjectStepChoiceDataModel.getProjectStepChoice().getId();

            // With no tab view, the item opens a new activity with project, step and choice ids as
            // extras; otherwise it tells the current screen through the EventBus.
            if (mProjectStepChoiceDataModel.getTabView() == null) {
                Intent intent = new Intent(itemView.getContext(), CompletedAssigneesActivity.class);
                intent.putExtra("projectId", mProjectStepChoiceDataModel.getProject().getId());
                intent.putExtra("projectStepId", mProjectStepChoiceDataModel.getProjectStep().getId());
                intent.putExtra("projectStepChoiceId", id);
                itemView.getContext().startActivity(intent);
            } else {
                EventBus.getDefault().post(new ToggleCompletedAssigneesSurveyCompletionItemEvent(id));
            }
        }
    }
}
