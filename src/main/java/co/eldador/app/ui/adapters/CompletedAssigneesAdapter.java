/*
 * Shows the people who completed a project step as a list of mixed rows: a step header, a tab bar,
 * a survey pie and completion items, a no-notes row, assignee info, image or album media, stat and
 * action bars, task results and dividers. A CompletedAssigneesDataSet builds the rows. This
 * adapter forwards setData, toggleView, toggleSelectedSurveyItem and replacePost to it and redraws
 * the whole list after each one. ProjectViewHolderFactory matches view types against the ordinals
 * of CompletedAssigneesDataSet.Types, so each row's view type must be its Types ordinal, and
 * reordering that enum renumbers every type.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ToggleCompletedAssigneesViewEvent;
import co.eldador.app.ui.datamodels.CompletedAssigneesDataSet;
import co.eldador.app.ui.viewholders.CompletedAssigneesTabBarViewHolder;
import co.eldador.app.ui.viewholders.FeedItemActionBarViewHolder;
import co.eldador.app.ui.viewholders.FeedItemAlbumMediaViewHolder;
import co.eldador.app.ui.viewholders.FeedItemDividerViewHolder;
import co.eldador.app.ui.viewholders.FeedItemImageMediaViewHolder;
import co.eldador.app.ui.viewholders.FeedItemResultStepTextTypeViewHolder;
import co.eldador.app.ui.viewholders.FeedItemStatBarViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemCompletedAssigneeViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepHeaderViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepSurveyPieViewHolder;
import co.eldador.app.ui.viewholders.ProjectSurveyCompletionItemViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;
import co.eldador.app.utilities.AndroidUtil;

public class CompletedAssigneesAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, CompletedAssigneesDataSet.Types> {
    public CompletedAssigneesAdapter() {
        // The data set and factory are created here, so callers never supply them.
        super(new CompletedAssigneesDataSet(), new ProjectViewHolderFactory());
    }

    /**
     * Takes the dao Project together with a ProjectStep from the fokoud models package, which are
     * different classes. It hands both, plus the digest, to the data set and then redraws every
     * row.
     */
    public void setData(Project project, co.eldador.app.fokoud.models.Project.ProjectStep projectStep, String digest) {
        getDataSet().setData(project, projectStep, digest);
        notifyDataSetChanged();
    }

    /**
     * The cast holds because the constructor passes a new CompletedAssigneesDataSet to the
     * superclass.
     */
    protected CompletedAssigneesDataSet getDataSet() {
        return ((CompletedAssigneesDataSet) mItemDataSet);
    }

    /**
     * After the data set switches to the chosen view, every row is redrawn, without working out
     * which rows differ.
     */
    public void toggleView(ToggleCompletedAssigneesViewEvent.View view) {
        CompletedAssigneesDataSet dataSet = getDataSet();

        dataSet.toggleView(view);

        notifyDataSetChanged();
    }

    /**
     * Passes the survey item to the data set to toggle, then refreshes the whole list in the same
     * way as toggleView.
     */
    public void toggleSelectedSurveyItem(String selectedSurveyItem) {
        CompletedAssigneesDataSet dataSet = getDataSet();

        dataSet.toggleSelectedSurveyItem(selectedSurveyItem);

        notifyDataSetChanged();
    }

    /**
     * Redraws only when dataSet.replacePost returns true. A false result leaves the list as it is
     * drawn.
     */
    public void replacePost(String postId) {
        CompletedAssigneesDataSet dataSet = getDataSet();

        if (dataSet.replacePost(postId)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Compares viewType with each Types ordinal in turn and inflates the matching layout without
     * attaching it to the parent. A value with no branch throws IllegalStateException naming the
     * value, so every new Types constant needs a branch here.
     */
    private static class ProjectViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            // Left unassigned on purpose: every branch below either assigns it or throws, and the
            // compiler checks this before the return.
            RecyclerViewViewHolder viewHolder;

            if (viewType == CompletedAssigneesDataSet.Types.StepHeader.ordinal()) {
                View projectStepHeaderView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.project_item_step_header, parent, false);
                viewHolder = new ProjectItemStepHeaderViewHolder(projectStepHeaderView);
            } else if (viewType == CompletedAssigneesDataSet.Types.TabBar.ordinal()) {
                View tabBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.project_item_tab_bar, parent, false);
                viewHolder = new CompletedAssigneesTabBarViewHolder(tabBarView);
            } else if (viewType == CompletedAssigneesDataSet.Types.StepSurveyPie.ordinal()) {
                // The local name tabBarView is reused here, but the view holds the survey pie
                // layout.
                View tabBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.project_item_step_survey_pie, parent, false);
                viewHolder = new ProjectItemStepSurveyPieViewHolder(tabBarView);
            } else if (viewType == CompletedAssigneesDataSet.Types.StepSurveyCompletionItem.ordinal()) {
                View projectSurveyCompletionItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.project_item_completion_item, parent, false);
                viewHolder = new ProjectSurveyCompletionItemViewHolder(projectSurveyCompletionItemView);
            } else if (viewType == CompletedAssigneesDataSet.Types.NoNotes.ordinal()) {
                // The no-notes row uses the base RecyclerViewViewHolder, as do the full-width and
                // screen-padding divider rows.
                View noNotesView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.project_item_no_notes, parent, false);
                viewHolder = new RecyclerViewViewHolder(noNotesView);
            } else if (viewType == CompletedAssigneesDataSet.Types.AssigneeInfo.ordinal()) {
                View projectCompletedAssigneeView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.project_item_completed_assignee, parent, false);
                viewHolder = new ProjectItemCompletedAssigneeViewHolder(projectCompletedAssigneeView);
                // The background is set to white in code after inflation. This replaces whatever
                // background the inflated layout set on the assignee row.
                projectCompletedAssigneeView.setBackgroundColor(AndroidUtil.getColor(viewHolder.itemView.getContext(), R.color.white));
            } else if (viewType == CompletedAssigneesDataSet.Types.ImageMedia.ordinal()) {
                View imageMediaView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item_image_media, parent, false);
                viewHolder = new FeedItemImageMediaViewHolder(imageMediaView);
            } else if (viewType == CompletedAssigneesDataSet.Types.AlbumMedia.ordinal()) {
                View feedItemAlbumMediaView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item_album_media, parent, false);
                // This album holder gets false as its second argument, while the task result
                // holder below gets true for its own.
                viewHolder = new FeedItemAlbumMediaViewHolder(feedItemAlbumMediaView, false);
            } else if (viewType == CompletedAssigneesDataSet.Types.PostStatBar.ordinal()) {
                View feedItemStatBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item_stat_bar, parent, false);
                viewHolder = new FeedItemStatBarViewHolder(feedItemStatBarView);
            } else if (viewType == CompletedAssigneesDataSet.Types.PostActionBar.ordinal()) {
                View feedItemActionBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item_action_bar, parent, false);
                viewHolder = new FeedItemActionBarViewHolder(feedItemActionBarView);
            } else if (viewType == CompletedAssigneesDataSet.Types.TaskResult.ordinal()) {
                // The local name feedItemActionBarView is reused here, but the view holds the task
                // container layout, bound by the result-step holder.
                View feedItemActionBarView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item_task_container_post, parent, false);
                viewHolder = new FeedItemResultStepTextTypeViewHolder(feedItemActionBarView, true);
            } else if (viewType == CompletedAssigneesDataSet.Types.DividerFullWidth.ordinal()) {
                View dividerFullWidthView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.divider_item_full_width_no_margin, parent, false);
                viewHolder = new RecyclerViewViewHolder(dividerFullWidthView);
            } else if (viewType == CompletedAssigneesDataSet.Types.DividerPost.ordinal()) {
                View dividerPostView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.divider_large, parent, false);
                viewHolder = new FeedItemDividerViewHolder(dividerPostView);
            } else if (viewType == CompletedAssigneesDataSet.Types.DividerScreenPadding.ordinal()) {
                View feedItemDividerView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.feed_item_divider, parent, false);
                viewHolder = new RecyclerViewViewHolder(feedItemDividerView);
            } else {
                throw new IllegalStateException("Unknown viewType:" + viewType);
            }

            return viewHolder;
        }
    }
}
