/*
 * Builds the rows of the project screen by delegating each change to a ProjectItemDataSet and then
 * telling RecyclerView to redraw. The adapter and its holder factory are both built from the same
 * completion-mode flag. Most public methods follow one pattern: mutate the data set, then call
 * notifyDataSetChanged. The exceptions are setUserSelectedAssigneesHeader and getPositionForType,
 * which do not notify. When a row is shown, the factory turns the integer view type back into a
 * ProjectItemDataSet.Types constant by ordinal, inflates that type's layout, and wraps it in a
 * holder.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ToggleProjectViewEvent;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectItemDataSet;
import co.eldador.app.ui.viewholders.FeedItemActionBarViewHolder;
import co.eldador.app.ui.viewholders.FeedItemImageMediaViewHolder;
import co.eldador.app.ui.viewholders.FeedItemStatBarViewHolder;
import co.eldador.app.ui.viewholders.ProjectDocumentViewHolder;
import co.eldador.app.ui.viewholders.ProjectDraftTaskItemViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemActionBarViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemAssigneeViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemBannerViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemCompletionItemViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemCompletionSummaryViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemOccurencePickerViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemProgressHeaderViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepActionPanelViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepAttachmentPanelViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepCompletionSummaryViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepDescriptionViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepHeaderViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepPhotoViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepSurveyAnswerViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepSurveyPieViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStepTextPanelViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemStructurePickerViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemTabBarViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemTextViewHolder;
import co.eldador.app.ui.viewholders.ProjectItemViewCommentsViewHolder;
import co.eldador.app.ui.viewholders.ProjectSurveyCompletionItemViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.List;

/**
 * Rows of the project (task) screen, from a ProjectItemDataSet: the task's header rows and tabs,
 * then the Complete, Assignees or Dashboard view. View types are the ordinals of
 * ProjectItemDataSet.Types. Every change rebuilds rows in the data set, so each call redraws the
 * list.
 */
public class ProjectItemAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, ProjectItemDataSet.Types> {

    public ProjectItemAdapter(boolean isCompletionMode) {
        // The flag goes to both sides: the data set uses it when building rows, and the factory
        // passes it only to the tab bar holder, so the two stay in the same mode.
        super(new ProjectItemDataSet(isCompletionMode), new ProjectViewHolderFactory(isCompletionMode));
    }

    private ProjectItemDataSet getDataSet() {
        // mItemDataSet comes from the superclass, and the cast holds because this constructor
        // passes a ProjectItemDataSet to it.
        return (ProjectItemDataSet) mItemDataSet;
    }

    public void setData(Project project, Task task) {
        getDataSet().setData(project, task);
        // No item range is reported, so RecyclerView rebinds every visible row and skips item
        // animations; this matches a data set whose positions are not tracked here.
        notifyDataSetChanged();
    }

    public void setData(Project project, Task task, ToggleProjectViewEvent.View view) {
        // Same as the two-argument setData, with the chosen ToggleProjectViewEvent.View also
        // handed to the data set.
        getDataSet().setData(project, task, view);
        notifyDataSetChanged();
    }

    public void toggleProjectView(Project project, Task task, ToggleProjectViewEvent.View view) {
        // A tab switch goes through the data set with the project and task as well as the view,
        // followed by a full redraw like the other mutators.
        getDataSet().toggleProjectView(project, task, view);
        notifyDataSetChanged();
    }

    /**
     * Opens (show) or closes one status header of the Assignees view with the given tasks.
     */
    public void showAssignees(Project project, ProjectItemDataSet.Types header, boolean show, List<Task> assignees) {
        getDataSet().showAssignees(project, header, show, assignees);
        // Opening or closing a header can add or remove a whole run of rows, which is another
        // reason this uses a full redraw rather than a ranged insert.
        notifyDataSetChanged();
    }

    public void setUserSelectedAssigneesHeader(ProjectItemDataSet.Types header) {
        // There is no notify call here, so any row change the data set makes shows only after a
        // later call that does notify, such as showAssignees.
        getDataSet().setUserSelectedAssigneesHeader(header);
    }

    /**
     * Position of the first row of that type, -1 when there is none.
     */
    public int getPositionForType(ProjectItemDataSet.Types type) {
        // A read-only lookup with no notify; callers use the result, for example to scroll, only
        // while no rebuild has happened in between.
        return getDataSet().getPositionForType(type);
    }

    /**
     * The step type is written fully qualified because the Project imported above is the dao
     * class, not the one that declares ProjectStep.
     */
    public void refreshStep(Task task, co.eldador.app.fokoud.models.Project.ProjectStep step) {
        getDataSet().refreshStep(task, step);
        notifyDataSetChanged();
    }

    public void updateTask(Task task) {
        getDataSet().updateTask(task);
        notifyDataSetChanged();
    }

    public void deleteTask(Task task) {
        getDataSet().deleteTask(task);
        notifyDataSetChanged();
    }

    public void updatePost(Post post) {
        getDataSet().updatePost(post);
        notifyDataSetChanged();
    }

    /**
     * Maps each ProjectItemDataSet.Types ordinal to one layout and holder class.
     */
    private static class ProjectViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        /**
         * Read only by the TabBar case, so the tab bar holder knows the adapter's mode.
         */
        private final boolean mIsCompletionMode;

        ProjectViewHolderFactory(boolean isCompletionMode) {
            mIsCompletionMode = isCompletionMode;
        }

        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            // The view type must be an ordinal of ProjectItemDataSet.Types; a value outside that
            // range throws ArrayIndexOutOfBoundsException here, before the switch's default is
            // reached.
            ProjectItemDataSet.Types type = ProjectItemDataSet.Types.values()[viewType];
            // Each case inflates with the parent and attachToRoot set to false, so the row gets
            // the parent's layout params while RecyclerView does the attaching itself.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            switch (type) {
                case Banner:
                    return new ProjectItemBannerViewHolder(inflater.inflate(R.layout.project_item_banner, parent, false));
                case Description:
                // Description and Hashtag share one holder class and layout.
                case Hashtag:
                    return new ProjectItemTextViewHolder(inflater.inflate(R.layout.project_item_text, parent, false));
                case OccurencePicker:
                    return new ProjectItemOccurencePickerViewHolder(inflater.inflate(R.layout.project_item_occurence_picker, parent, false));
                case StructurePicker:
                    return new ProjectItemStructurePickerViewHolder(inflater.inflate(R.layout.project_item_structure_picker, parent, false));
                case ActionBar:
                    return new ProjectItemActionBarViewHolder(inflater.inflate(R.layout.project_item_action_bar, parent, false));
                case TabBar:
                    // This is the only holder that receives the completion-mode flag.
                    return new ProjectItemTabBarViewHolder(inflater.inflate(R.layout.project_item_tab_bar, parent, false), mIsCompletionMode);

                case DraftTaskItem:
                    return new ProjectDraftTaskItemViewHolder(inflater.inflate(R.layout.project_item_draft_task, parent, false));
                case StepDescription:
                    return new ProjectItemStepDescriptionViewHolder(inflater.inflate(R.layout.project_item_step_description, parent, false));
                case StepPhoto:
                    return new ProjectItemStepPhotoViewHolder(inflater.inflate(R.layout.project_item_step_photo, parent, false));
                case StepImageMedia:
                    // Step media reuses the feed's image holder and layout instead of a
                    // project-specific one.
                    return new FeedItemImageMediaViewHolder(inflater.inflate(R.layout.feed_item_image_media, parent, false));
                case StepTextPanel:
                    return new ProjectItemStepTextPanelViewHolder(inflater.inflate(R.layout.project_item_step_text_panel, parent, false));
                case StepActionPanel:
                    return new ProjectItemStepActionPanelViewHolder(inflater.inflate(R.layout.project_item_step_action_panel, parent, false));
                case StepAttachmentPanel:
                    return new ProjectItemStepAttachmentPanelViewHolder(inflater.inflate(R.layout.project_item_step_attachment_panel, parent, false));
                case StepDocument:
                    // false: a document of a task being done, not of a task being created.
                    return new ProjectDocumentViewHolder(inflater.inflate(R.layout.project_item_document, parent, false), false);
                case StepSurveyAnswer:
                    return new ProjectItemStepSurveyAnswerViewHolder(inflater.inflate(R.layout.project_item_step_survey_answer, parent, false));
                case StepDivider:
                    // Rows with no holder class of their own use the base RecyclerViewViewHolder.
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.project_item_step_divider, parent, false));
                case PostStatBar:
                    // The post stat bar and action bar also reuse feed holders and layouts.
                    return new FeedItemStatBarViewHolder(inflater.inflate(R.layout.feed_item_stat_bar, parent, false));
                case PostActionBar:
                    return new FeedItemActionBarViewHolder(inflater.inflate(R.layout.feed_item_action_bar, parent, false));
                case ViewComments:
                    return new ProjectItemViewCommentsViewHolder(inflater.inflate(R.layout.project_item_view_comments, parent, false));

                case CompletedHeader:
                case NeedsChangesHeader:
                case InReviewHeader:
                case InProgressHeader:
                case NotStartedHeader:
                    // All five status headers of the Assignees view share one holder and layout.
                    return new ProjectItemProgressHeaderViewHolder(inflater.inflate(R.layout.project_item_progress_header, parent, false));
                case AssigneeInfo:
                    return new ProjectItemAssigneeViewHolder(inflater.inflate(R.layout.project_item_assignee, parent, false));

                case CompletionSummary:
                    return new ProjectItemCompletionSummaryViewHolder(inflater.inflate(R.layout.project_item_completion_summary, parent, false));
                case CompletionItem:
                    return new ProjectItemCompletionItemViewHolder(inflater.inflate(R.layout.project_item_completion_item, parent, false));
                case StepHeader:
                    return new ProjectItemStepHeaderViewHolder(inflater.inflate(R.layout.project_item_step_header, parent, false));
                case StepCompletionSummary:
                    return new ProjectItemStepCompletionSummaryViewHolder(inflater.inflate(R.layout.project_item_step_completion_summary, parent, false));
                case StepSurveyPie:
                    return new ProjectItemStepSurveyPieViewHolder(inflater.inflate(R.layout.project_item_step_survey_pie, parent, false));
                case StepSurveyCompletionItem:
                    // Reuses the project_item_completion_item layout with a survey-specific holder
                    // class.
                    return new ProjectSurveyCompletionItemViewHolder(inflater.inflate(R.layout.project_item_completion_item, parent, false));

                case DividerFullWidth:
                    // Dividers and the footer use the base holder with their own layouts.
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.divider_item_full_width_no_margin, parent, false));
                case DividerScreenPadding:
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.feed_item_divider, parent, false));
                case EmptyFooter:
                    return new RecyclerViewViewHolder(inflater.inflate(R.layout.feed_item_empty_footer, parent, false));
                default:
                    // Any Types constant without a case here ends up at this throw, so a new type
                    // added to ProjectItemDataSet.Types also needs a case in this switch.
                    throw new IllegalStateException("Unknown viewType:" + viewType);
            }
        }
    }
}
