/*
 * Builds the item list for a screen about one project step's completed assignees, switchable
 * between assignee, notes and chart views. setData stores the project, step and an optional
 * preselected choice id, then generateItems rebuilds the whole list; toggleView and
 * toggleSelectedSurveyItem change the view or the choice filter and rebuild the same way. The list
 * is a step header, a divider or tab bar, then for survey steps outside assignee view one row per
 * choice plus an optional skipped row, then the assignee rows from addStepItems. replacePost
 * refreshes post rows in place without a rebuild.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ToggleCompletedAssigneesViewEvent.View;
import co.eldador.app.fokoud.models.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompletedAssigneesDataSet extends RecyclerViewItemDataSet<CompletedAssigneesDataSet.Types> {
    private Project mProject;
    private co.eldador.app.fokoud.models.Project.ProjectStep mProjectStep;
    /**
     * Starts on the assignee view; setData only switches it to notes when a choice id is given,
     * otherwise whatever view was selected before is kept.
     */
    private View mSelectedView = View.Assignees;
    private List<String> mProjectStepChoiceIds;

    public void setData(Project project, co.eldador.app.fokoud.models.Project.ProjectStep projectStep, String projectStepChoiceId) {
        mProject = project;
        mProjectStep = projectStep;

        // Each setData call replaces the choice filter with at most the one given id.
        mProjectStepChoiceIds = new ArrayList<>();

        if (projectStepChoiceId != null) {
            mProjectStepChoiceIds.add(projectStepChoiceId);
            mSelectedView = View.Notes;
        }

        generateItems();
    }

    private void generateItems() {
        // Every rebuild starts from an empty list, so items never pile up across view or filter
        // changes.
        mRecyclerViewItems.clear();

        // header
        mRecyclerViewItems.add(new ProjectStepDataModel(mProject, mProjectStep, -1, Types.StepHeader));

        // Image steps get a plain divider where other steps get the tab bar carrying the selected
        // view.
        if (mProjectStep.isImageStep()) {
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
        } else {
            mRecyclerViewItems.add(new CompletedAssigneesTabStepChoiceDataModel(mProjectStep, mSelectedView, Types.TabBar));
        }

        // project step stat
        if (mProjectStep.isSurveyStep() && mSelectedView != View.Assignees) {
            // The pie chart row only leads the choice rows in chart view; notes view shows the
            // choice rows alone.
            if (mSelectedView == View.Chart) {
                mRecyclerViewItems.add(new ProjectStepDataModel(mProject, mProjectStep, -1, Types.StepSurveyPie));
            }

            for (co.eldador.app.fokoud.models.Project.ProjectStepChoice choice : mProjectStep.getChoices()) {
                // A choice row is marked selected only in notes view and only when its id is in
                // the choice filter.
                mRecyclerViewItems.add(new DashboardProjectStepChoiceDataModel(mProject, mProjectStep, choice, mSelectedView, mSelectedView == View.Notes && mProjectStepChoiceIds != null && mProjectStepChoiceIds.contains(choice.getId()), Types.StepSurveyCompletionItem));
                mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
            }

            Map<String, Integer> totals = mProject.getProjectStepSurveyChoiceTotals(mProjectStep);
            // Needs a "skipped" entry in the totals map, since the Integer is unboxed for the
            // comparison; the skipped row uses a null choice and the "skipped" key in the filter.
            if (totals.get("skipped") > 0) {
                mRecyclerViewItems.add(new DashboardProjectStepChoiceDataModel(mProject, mProjectStep, null, mSelectedView, mSelectedView == View.Notes && mProjectStepChoiceIds != null && mProjectStepChoiceIds.contains("skipped"), Types.StepSurveyCompletionItem));
                mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
            }
        }

        // assignee info
        if (mSelectedView == View.Assignees || mSelectedView == View.Notes) {
            int total = addStepItems(mProject, mProjectStep);

            // An empty notes view gets a single no-notes row instead of ending after the header
            // items.
            if (mSelectedView == View.Notes && total == 0) {
                mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.NoNotes));
            }
        }
    }

    /**
     * Switching views keeps the current choice filter.
     */
    public void toggleView(View view) {
        mSelectedView = view;
        generateItems();
    }

    /**
     * Adds the id when absent and removes it when present, then always lands on notes view; e.g.
     * filter [a]: toggling a gives [], then toggling b gives [b].
     */
    public void toggleSelectedSurveyItem(String surveyItem) {
        if (mProjectStepChoiceIds == null) {
            mProjectStepChoiceIds = new ArrayList<>();
        }

        if (mProjectStepChoiceIds.contains(surveyItem)) {
            mProjectStepChoiceIds.remove(surveyItem);
        } else {
            mProjectStepChoiceIds.add(surveyItem);
        }

        mSelectedView = View.Notes;
        generateItems();
    }

    /**
     * Returns true when any post row has this id; each matching row is refreshed, or dropped when
     * refreshData returns null.
     */
    public boolean replacePost(String postId) {
        PostDataModel postDataModel;
        Post post;
        boolean exists = false;

        for (int i=0; i<mRecyclerViewItems.size(); i++) {
            if (mRecyclerViewItems.get(i) instanceof PostDataModel) {
                postDataModel = (PostDataModel)mRecyclerViewItems.get(i);
                post = postDataModel.getPost();

                if (post.getId().equals(postId)) {
                    // refresh data
                    if (postDataModel.refreshData(FokoApplication.getContext()) == null) {

                        // post is no longer in the local data store -- remove the data model
                        mRecyclerViewItems.remove(i);
                        // Step back so the item that shifted into slot i after the removal is
                        // still checked.
                        i--;
                    }

                    exists = true;
                }
            }
        }

        return exists;
    }

    /**
     * Appends rows only for tasks whose result post is found locally, walking the tasks from last
     * to first, and returns how many rows were added, so zero means nothing matched.
     */
    public int addStepItems(Project project, co.eldador.app.fokoud.models.Project.ProjectStep projectStep) {
        List<Task> tasks = project.getAssignedCompletedTasks(true);
        List<RecyclerViewItem<Types>> assigneeDataModels = new ArrayList<>();
        List<Task.ResultStep> projectStepTasks;
        Post post;
        int i;
        Task task;

        for (i = tasks.size()-1; i >= 0; i--) {
            task = tasks.get(i);

            // check if we can get the post
            if (task.getPostId() != null) {
                post = Post.getPostWithId(task.getPostId(), FokoApplication.getContext().getContentResolver());

                if (post != null) {
                    projectStepTasks = task.getResultStepsByProjectStepId(projectStep.getId());

                    // Assignee view shows every such task; notes view needs the first result step
                    // for this step to have non-empty content.
                    if (mSelectedView == View.Assignees || (projectStepTasks.size() > 0 && projectStepTasks.get(0).getContent() != null && !projectStepTasks.get(0).getContent().isEmpty())) {
                        // In notes view a survey step with a non-empty choice filter also hides
                        // tasks whose answer matches none of the selected choices.
                        if (projectStep.isSurveyStep() && mSelectedView == View.Notes && mProjectStepChoiceIds != null && mProjectStepChoiceIds.size() > 0) {
                            // visible if any of the selected choices was picked
                            boolean isVisible = false;

                            for (String projectStepChoiceId : mProjectStepChoiceIds) {
                                Boolean visible = projectStepTasks.get(0).getChoices().get(projectStepChoiceId);

                                // Once any selected choice is true the flag stays true; e.g.
                                // filter [a, b] with answers {a: false, b: true} keeps the task.
                                if (isVisible || (visible != null && visible)) {
                                    isVisible = true;
                                }
                            }

                            if (!isVisible) continue;
                        }

                        assigneeDataModels.add(new CompletedAssigneeDataModel(tasks, task, post, projectStep, mSelectedView == View.Notes, Types.AssigneeInfo));

                        // Media, stats and actions are only added for image steps that have at
                        // least one result step.
                        if (projectStep.isImageStep() && projectStepTasks.size() > 0) {
                            // image post
                            if (post.isImagePost()) {
                                assigneeDataModels.add(new PostDataModel(post, Types.ImageMedia));
                            } else if (post.isAlbumPost() && post.getContainerItemCount() > 0) {
                                // find project step media item
                                if (projectStepTasks.size() == 1) {
                                    // With exactly one result step the album item for this step is
                                    // looked up; when found it replaces post, so the stats and
                                    // action bar below describe that image.
                                    Post imageMediaPost = Post.getContainerItemPostForProjectStep(post.getId(), projectStep.getId(), FokoApplication.getContext().getContentResolver());

                                    if (imageMediaPost != null) {
                                        assigneeDataModels.add(new PostDataModel(imageMediaPost, Types.ImageMedia));

                                        post = imageMediaPost;
                                    }

                                } else {
                                    // Several result steps keep the whole album as one media row.
                                    assigneeDataModels.add(new ProjectStepDataModel(post, projectStep, Types.AlbumMedia));
                                }
                            }

                            // check for task post
                            if (post.isTaskPost()) {
                                assigneeDataModels.add(new PostDataModel(post, Types.TaskResult));
                            }

                            // add post stat if applicable
                            if ((post.getLikeCount() != null && post.getLikeCount() > 0)
                                    || (post.getCommentCount() != null && post.getCommentCount() > 0)
                                    || (post.getViewerCount() != null && post.getViewerCount() > 0)) {
                                assigneeDataModels.add(new PostDataModel(post, Types.PostStatBar));
                            }
                            assigneeDataModels.add(new PostDataModel(post, Types.DividerScreenPadding));
                            assigneeDataModels.add(new PostDataModel(project, task, post, Types.PostActionBar));
                        }

                        // Image steps close each task with a post divider, other steps with a
                        // full-width divider.
                        if (projectStep.isImageStep()) {
                            assigneeDataModels.add(new PostDataModel(post, Types.DividerPost));
                        } else {
                            assigneeDataModels.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
                        }
                    }
                }
            }
        }

        mRecyclerViewItems.addAll(assigneeDataModels);

        return assigneeDataModels.size();
    }

    public enum Types {StepHeader, TabBar, DividerFullWidth, AssigneeInfo, ImageMedia, AlbumMedia, TaskResult, PostStatBar, DividerScreenPadding, PostActionBar, DividerPost, StepSurveyPie, StepSurveyCompletionItem, NoNotes}
}
