/*
 * Renders a tab bar row for a project and turns tab taps into ToggleProjectViewEvent posts on the
 * default EventBus. The constructor treats the whole item view as the TabLayout.
 * updateViewWithData lazily adds each tab once, then installs a fresh selection listener on every
 * bind. Each tab's tag holds the ToggleProjectViewEvent.View value, and the listener casts that
 * tag back when it builds the event.
 */
package co.eldador.app.ui.viewholders;

import android.support.design.widget.TabLayout;
import android.view.View;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ToggleProjectViewEvent;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.datamodels.TaskDataModel;

import de.greenrobot.event.EventBus;

/**
 * Tabs are kept in fields so repeated binds of a recycled holder reuse them instead of adding
 * duplicates.
 */
public class ProjectItemTabBarViewHolder extends RecyclerViewViewHolder {
    private TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mTabListener;
    private TabLayout.Tab mCompleteTab;
    private TabLayout.Tab mAssigneesTab;
    private TabLayout.Tab mDashboardTab;
    private Project mProject;
    private boolean mIsCompletionMode;

    public ProjectItemTabBarViewHolder(View itemView, boolean isCompletionMode) {
        super(itemView);
        mTabLayout = (TabLayout) itemView;
        mIsCompletionMode = isCompletionMode;
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataItem) {
        mProject = ((TaskDataModel) dataItem).getProject();

        if (mTabLayout != null) {
            // Tabs are added in a fixed order: Complete (only in completion mode), then Assignees,
            // then Dashboard.
            if (mCompleteTab == null && mIsCompletionMode) {
                mCompleteTab = mTabLayout.newTab();
                mCompleteTab.setTag(ToggleProjectViewEvent.View.Complete);
                mCompleteTab.setText(itemView.getResources().getString(R.string.step_complete));
                mTabLayout.addTab(mCompleteTab);
            }
            if (mAssigneesTab == null) {
                mAssigneesTab = mTabLayout.newTab();
                mAssigneesTab.setTag(ToggleProjectViewEvent.View.Assignees);
                mAssigneesTab.setText(itemView.getResources().getString((R.string.tab_assignees)));
                mTabLayout.addTab(mAssigneesTab);
            }

            if (mDashboardTab == null) {
                mDashboardTab = mTabLayout.newTab();
                mDashboardTab.setTag(ToggleProjectViewEvent.View.Dashboard);
                mDashboardTab.setText(itemView.getResources().getString(R.string.tab_dashboard));
                mTabLayout.addTab(mDashboardTab);
                // On the first bind no listener is registered yet, so selecting Dashboard here
                // posts no event; in completion mode Dashboard is not selected explicitly.
                if (mTabListener == null) {
                    if (!mIsCompletionMode)
                    mDashboardTab.select();
                }
            }

            // The listener is rebuilt on every bind and replaces the previous one, so only the
            // latest listener posts events.
            mTabListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // A fresh selection posts the tab's view with false; onTabReselected below
                    // posts the same view with true, letting receivers tell a switch from a repeat
                    // tap.
                    EventBus.getDefault().post(new ToggleProjectViewEvent((ToggleProjectViewEvent.View) tab.getTag(),false));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    EventBus.getDefault().post(new ToggleProjectViewEvent((ToggleProjectViewEvent.View) tab.getTag(),true));
                }
            };

            // Registered after the tabs are added and selected, so building the bar does not
            // itself trigger an event.
            mTabLayout.setOnTabSelectedListener(mTabListener);
        }
    }
}
