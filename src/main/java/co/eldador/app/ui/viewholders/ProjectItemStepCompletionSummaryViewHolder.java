/*
 * Shows completion statistics for one project step as percentage labels and two proportional bar
 * charts, and opens CompletedAssigneesActivity for that step when its background is tapped.
 * updateViewWithData reads completions, skips and approvals from the project's per-step stats. It
 * divides each by a total that also counts not-started assignees and in-progress, in-review and
 * needs-changes tasks from the project's status details, then uses the resulting shares as
 * LinearLayout weights. onClick reads the data model stored by the last bind.
 */
package co.eldador.app.ui.viewholders;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.activities.CompletedAssigneesActivity;
import co.eldador.app.ui.datamodels.ProjectStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class ProjectItemStepCompletionSummaryViewHolder extends RecyclerViewViewHolder {
  @BindView(R.id.approved) LinearLayout mApproved;
  @BindView(R.id.item_incomplete) View mIncompleteItem;
  @BindView(R.id.item_completed) View mCompletedItem;
  @BindView(R.id.item_approved) View mApprovedItem;
  @BindView(R.id.item_skipped) View mSkippedItem;
  @BindView(R.id.item_not_skipped) View mNotSkippedItem;
  @BindView(R.id.completed_stats) TextView mCompletedStats;
  @BindView(R.id.approved_stats) TextView mApprovedStats;
  @BindView(R.id.skipped_stats) TextView mSkippedStats;
  @BindView(R.id.skipped_chart) LinearLayout mSkippedChart;
  @BindView(R.id.skipped) LinearLayout mSkipped;


  /**
   * Stored on bind for onClick, which needs the project and step ids.
   */
  ProjectStepDataModel mProjectStepDataModel;

  public ProjectItemStepCompletionSummaryViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
    // The cast assumes only ProjectStepDataModel items reach this holder.
    mProjectStepDataModel = (ProjectStepDataModel) recyclerViewItem;
    Project project = mProjectStepDataModel.getProject();

    Project.CompletionStats stats = project.getProjectStepCompletionStats(mProjectStepDataModel.getProjectStep());

    int numComplete = stats.getCompletions();
    int numSkipped = stats.getSkips();
    int numApproved = stats.getApprovals();
    // Approvals are not added, and the bar below treats them as a slice of the completed share.
    // Example: 6 complete and 2 skipped, with status counts summing to 12, gives a total of 20.
    int total = numComplete + numSkipped + (project.getStatusDetails().getTotalNotStartedAssignees()
        + project.getStatusDetails().getTotalInProgressTasks() + project.getStatusDetails().getTotalInReviewTasks()
        + project.getStatusDetails().getTotalNeedsChangesTasks());
    // A zero total shows 0% instead of the NaN that 0/0 in float would give. Example: 6 of 20
    // gives 30.0.
    float percentage = total == 0 ? 0f : ((float) numComplete / (float) total) * 100f;
    // String.format uses the default locale, so the decimal separator follows the device settings.
    mCompletedStats.setText(itemView.getResources()
        .getString(R.string.completion_stats, String.format("%.1f", percentage), numComplete));
    float approvedPercentage = total == 0 ? 0f : ((float) numApproved / (float) total) * 100f;
    mApprovedStats.setText(itemView.getResources()
        .getString(R.string.completion_stats, String.format("%.1f", approvedPercentage), numApproved));
    float skippedPercentage = total == 0 ? 0f : ((float) numSkipped / (float) total) * 100f;
    mSkippedStats.setText(itemView.getResources()
        .getString(R.string.completion_stats, String.format("%.1f", skippedPercentage), numSkipped));

    // A width of 0 with a weight makes the LinearLayout split the bar by weight. The three
    // segments weigh 100 minus complete, complete minus approved, and approved, summing to 100.
    // Example: 30% complete with 10% approved gives 70, 20 and 10.
    LinearLayout.LayoutParams incompleteParams = new LinearLayout.LayoutParams(0,
        itemView.getResources().getDimensionPixelSize(R.dimen.survey_box_size), 100f - percentage);
    mIncompleteItem.setLayoutParams(incompleteParams);
    LinearLayout.LayoutParams completedParams = new LinearLayout.LayoutParams(0,
        itemView.getResources().getDimensionPixelSize(R.dimen.survey_box_size), percentage - approvedPercentage);
    mCompletedItem.setLayoutParams(completedParams);
    LinearLayout.LayoutParams approvedParams = new LinearLayout.LayoutParams(0,
        itemView.getResources().getDimensionPixelSize(R.dimen.survey_box_size),
        approvedPercentage);
    mApprovedItem.setLayoutParams(approvedParams);
    // The skipped chart has its own height and splits into skipped and the remainder. Example: 10%
    // skipped gives weights 10 and 90.
    LinearLayout.LayoutParams skippedParams = new LinearLayout.LayoutParams(0,
        itemView.getResources().getDimensionPixelSize(R.dimen.skipped_bar_size),
        skippedPercentage);
    mSkippedItem.setLayoutParams(skippedParams);
    LinearLayout.LayoutParams notSkippedParams = new LinearLayout.LayoutParams(0,
        itemView.getResources().getDimensionPixelSize(R.dimen.skipped_bar_size),
        100f - skippedPercentage);
    mNotSkippedItem.setLayoutParams(notSkippedParams);

    // With no approvals the approved segment has zero weight, so the completed segment takes the
    // rounded left corners. Otherwise its background is removed so that it butts against the
    // approved segment.
    if (numApproved == 0) {
      mCompletedItem.setBackgroundResource(R.drawable.round_corners_left);
      mApproved.setVisibility(View.GONE);
    } else {
      mCompletedItem.setBackgroundResource(0);
      mApproved.setVisibility(View.VISIBLE);
    }
    // Both the skipped chart and its label row are hidden when nothing was skipped.
    if (numSkipped == 0) {
      mSkippedChart.setVisibility(View.GONE);
      mSkipped.setVisibility(View.GONE);
    } else {
      mSkippedChart.setVisibility(View.VISIBLE);
      mSkipped.setVisibility(View.VISIBLE);
    }

    // The cast assumes the layout gives the approved segment a GradientDrawable background; its
    // colour is set again on every bind.
    GradientDrawable background = (GradientDrawable) mApprovedItem.getBackground();
    background.setColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
    background = (GradientDrawable) mCompletedItem.getBackground();
    // Null whenever approvals exist, because the background was removed above.
    if (background != null) {
      background.setColor(ContextCompat.getColor(itemView.getContext(), R.color.green));
    }
    background = (GradientDrawable) mSkippedItem.getBackground();
    background.setColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
  }

  @OnClick(R.id.background) public void onClick() {
    // Start completion activity
    Intent intent = new Intent(itemView.getContext(), CompletedAssigneesActivity.class);
    // These extra keys are the only way the project and step ids reach the started activity, so
    // renaming them changes what it receives.
    intent.putExtra("projectId", mProjectStepDataModel.getProject().getId());
    intent.putExtra("projectStepId", mProjectStepDataModel.getProjectStep().getId());
    itemView.getContext().startActivity(intent);
  }
}
