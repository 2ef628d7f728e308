/*
 * Draws a pie chart of how a survey step was answered. The constructor sizes the chart to a square
 * a quarter of the window width. updateViewWithData reads per-choice totals from the project and
 * turns each one into a fraction of all counted answers. It adds one slice per choice in the
 * step's order, each starting where the previous one ended, and then a gray slice for skips.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.datamodels.ProjectStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.PieView;

import java.util.HashMap;

public class ProjectItemStepSurveyPieViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.pie_view)
    PieView mPieView;

    ProjectStepDataModel mProjectStepDataModel;


    public ProjectItemStepSurveyPieViewHolder(View view) {
        super(view);
        
        // For example, a window 1080 pixels wide gives a chart of 270 by 270 pixels; because this
        // runs in the constructor, the size stays fixed for the life of the holder.
        int pieViewEdgeSizes = FeedActivity.getWindowSize().x / 4;
        mPieView.getLayoutParams().height = pieViewEdgeSizes;
        mPieView.getLayoutParams().width = pieViewEdgeSizes;
    }

    @Override
    public void updateViewWithData(RecyclerViewItem viewItem) {
        mProjectStepDataModel = (ProjectStepDataModel) viewItem;

        Project p = mProjectStepDataModel.getProject();
        co.eldador.app.fokoud.models.Project.ProjectStep step = mProjectStepDataModel.getProjectStep();

        // A data model without a project or a step cannot be drawn, so binding fails loudly.
        if (p == null || step == null) {
            throw new IllegalStateException("Improper ViewHolder data");
        }

        HashMap<String, Integer> choices = p.getProjectStepSurveyChoiceTotals(step);
        int totalAnswerCount = 0;

        // The total sums every value in the map, including the count stored under "skipped", so
        // the choice slices and the skip slice together can fill the whole circle.
        for (int count : choices.values()) {
            totalAnswerCount += count;
        }

        float prevTotal = 0;

        // Clears the slices left from the previous bind, since the holder is recycled.
        mPieView.reset();
        for (co.eldador.app.fokoud.models.Project.ProjectStepChoice choice : step.getChoices()) {
            // Example: counts A=2, B=1 and skipped=1 give a total of 4, so A is 0.5 starting at 0,
            // B is 0.25 starting at 0.5, and the gray skip slice added below is 0.25 starting at
            // 0.75; with a zero total every choice slice is 0.
            float percent = totalAnswerCount > 0 ? (float) choices.get(choice.getId()) / (float) totalAnswerCount : 0f;
            mPieView.addSlice(Color.parseColor(choice.getColor()), percent, prevTotal);
            prevTotal += percent;
        }

        int skips = choices.get("skipped");
        // Checking the total avoids dividing by zero.
        if (skips > 0 && totalAnswerCount > 0) {
            mPieView.addSlice(ContextCompat.getColor(itemView.getContext(), R.color.gray_lt), (float) skips / (float) totalAnswerCount, prevTotal);
        }
    }
}
