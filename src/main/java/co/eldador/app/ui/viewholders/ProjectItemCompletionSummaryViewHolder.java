/*
 * Sizes a PieView to a square half the window width when the holder is created, then on each bind
 * passes the bound project's status details to it.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.PieView;

/**
 * Renders the pie chart for project completion data
 */
public class ProjectItemCompletionSummaryViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.pie_view) PieView mPieView;
    ProjectDataModel mProjectDataModel;

    public ProjectItemCompletionSummaryViewHolder(View itemView) {
        super(itemView);
        // mPieView is read right after super returns, so the views must already be bound by then;
        // a window 1080 pixels wide gives a chart 540 by 540.
        int width = FeedActivity.getWindowSize().x/2;
        mPieView.getLayoutParams().height = width;
        mPieView.getLayoutParams().width = width;
    }

    @Override
    public void updateViewWithData(RecyclerViewItem data) {
        mProjectDataModel = (ProjectDataModel)data;

        Project project = mProjectDataModel.getProject();
        if (project == null) throw new IllegalStateException("Improper ViewHolder data");

        mPieView.setProjectStatusDetails(project.getStatusDetails());
    }
}
