/*
 * Fills a TabLayout item view with Assignees and Notes tabs, plus a Chart tab for survey steps.
 * Tab selections become ToggleCompletedAssigneesViewEvent posts on the default EventBus.
 * updateViewWithData may run many times on the same holder. The tab fields ensure each tab is
 * created once, and the listener is removed around the programmatic selection of the notes tab.
 */
package co.eldador.app.ui.viewholders;

import android.support.design.widget.TabLayout;
import android.view.View;

import co.eldador.app.R;
import co.eldador.app.events.ui.ToggleCompletedAssigneesViewEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.ui.datamodels.CompletedAssigneesTabStepChoiceDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import de.greenrobot.event.EventBus;

public class CompletedAssigneesTabBarViewHolder extends RecyclerViewViewHolder {

    private TabLayout.Tab mAssigneesTab;
    private TabLayout.Tab mNotesTab;
    private TabLayout.Tab mChartTab;

    private TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mTabListener;

    public CompletedAssigneesTabBarViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be a TabLayout, or this cast fails.
        mTabLayout = (TabLayout) itemView;
    }

    @Override
    public void updateViewWithData(RecyclerViewItem data) {

        // The data must be a CompletedAssigneesTabStepChoiceDataModel; any other item type makes
        // this cast throw.
        CompletedAssigneesTabStepChoiceDataModel dataModel = (CompletedAssigneesTabStepChoiceDataModel) data;
        Project.ProjectStep step = dataModel.getProjectStep();

        if (mTabLayout != null) {

            if (mAssigneesTab == null) {
                mAssigneesTab = mTabLayout.newTab();
                mAssigneesTab.setTag(ToggleCompletedAssigneesViewEvent.View.Assignees);
                mAssigneesTab.setText(itemView.getResources().getString(R.string.tab_assignees));
                mTabLayout.addTab(mAssigneesTab);
            }

            // Chart is inserted at index 1, so it lands between Assignees and Notes whether it is
            // created on the first bind or a later one. A survey step gives Assignees, Chart,
            // Notes. Once added, Chart stays even if a later step is not a survey.
            if (mChartTab == null && step.isSurveyStep()) {
                mChartTab = mTabLayout.newTab();
                mChartTab.setTag(ToggleCompletedAssigneesViewEvent.View.Chart);
                mChartTab.setText(itemView.getResources().getString(R.string.tab_chart));
                mTabLayout.addTab(mChartTab, 1);
            }

            if (mNotesTab == null) {
                mNotesTab = mTabLayout.newTab();
                mNotesTab.setTag(ToggleCompletedAssigneesViewEvent.View.Notes);
                mNotesTab.setText(itemView.getResources().getString(R.string.tab_notes));
                mTabLayout.addTab(mNotesTab);
            }

            // Detach the listener so selecting the notes tab here
            // does not post a toggle event
            mTabLayout.removeOnTabSelectedListener(mTabListener);
            // Only the notes tab is selected here. A data model asking for any other view leaves
            // the current selection unchanged.
            if (!mNotesTab.isSelected() && dataModel.getTabView() == ToggleCompletedAssigneesViewEvent.View.Notes) {
                mNotesTab.select();
            }

            // A new listener object is built on each call, and the next update removes this exact
            // instance before it selects a tab.
            setUpTabSelectedListener();
        }
    }

    private void setUpTabSelectedListener() {
        mTabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ToggleCompletedAssigneesViewEvent.View tagView = (ToggleCompletedAssigneesViewEvent.View) tab.getTag();
                // Selection posts the tab's view tag with false and reselection posts it with
                // true. Unselection posts nothing.
                EventBus.getDefault().post(new ToggleCompletedAssigneesViewEvent(tagView, false));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ToggleCompletedAssigneesViewEvent.View tagView = (ToggleCompletedAssigneesViewEvent.View) tab.getTag();
                EventBus.getDefault().post(new ToggleCompletedAssigneesViewEvent(tagView, true));
            }
        };

        mTabLayout.setOnTabSelectedListener(mTabListener);
    }
}
