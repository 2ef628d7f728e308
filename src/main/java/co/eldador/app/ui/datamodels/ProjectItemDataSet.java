package co.eldador.app.ui.datamodels;

import android.content.ContentResolver;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ToggleProjectViewEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the project screen. The top rows are always there: banner, description, hashtags,
 * occurrence and structure pickers, action bar and tab bar. Below the tab bar comes one of three
 * views:
 * <ul>
 * <li>Complete: the user's drafts to pick from, or the steps of the task with their input panels
 * (and, once the task is submitted, its photos, bars and comments link);</li>
 * <li>Assignees: the five status headers, the opened one followed by its assignees;</li>
 * <li>Dashboard: the completion summary, one line per task status, then a summary per step.</li>
 * </ul>
 * Every step of the task keeps at least one result step, so a skipped placeholder is added to the
 * task for a step that has none.
 */
public class ProjectItemDataSet extends RecyclerViewItemDataSet<ProjectItemDataSet.Types> {

    /**
     * The status headers of the Assignees view, in their order on screen.
     */
    private static final Types[] HEADERS = {
            Types.CompletedHeader,
            Types.NeedsChangesHeader,
            Types.InReviewHeader,
            Types.InProgressHeader,
            Types.NotStartedHeader,
    };

    /**
     * The task statuses of the Dashboard view, in their order on screen.
     */
    private static final String[] TASK_STATUSES = {
            "completed",
            "needsChanges",
            "inReview",
            "inProgress",
            "notStarted",
    };

    private final boolean mIsCompletionMode;

    private Project mProject;
    private Task mTask;
    private ToggleProjectViewEvent.View mSelectedView;

    private Types mUserSelectedAssigneesHeader;
    private boolean mUserSelectedAssigneesHeaderOpen = false;

    public ProjectItemDataSet() {
        this(false);
    }

    /**
     * In completion mode the screen opens on the Complete view, otherwise on the Dashboard, as the
     * tab bar does.
     */
    public ProjectItemDataSet(boolean isCompletionMode) {
        mIsCompletionMode = isCompletionMode;
    }

    public Project getProject() {
        return mProject;
    }

    public Task getTask() {
        return mTask;
    }

    public ToggleProjectViewEvent.View getSelectedView() {
        return mSelectedView;
    }

    /**
     * Rebuilds every row and keeps the view shown so far.
     */
    public void setData(Project project, Task task) {
        setData(project, task, mSelectedView);
    }

    /**
     * Rebuilds every row for the given view; a null view keeps the current one.
     */
    public void setData(Project project, Task task, ToggleProjectViewEvent.View view) {
        mProject = project;
        mTask = task;

        if (view != null) {
            mSelectedView = view;
        } else if (mSelectedView == null) {
            mSelectedView = mIsCompletionMode ? ToggleProjectViewEvent.View.Complete : ToggleProjectViewEvent.View.Dashboard;
        }

        generateItems();
    }

    public void toggleProjectView(Project project, Task task, ToggleProjectViewEvent.View view) {
        setData(project, task, view);
    }

    /**
     * Remembers the header the user tapped last, so that a rebuild keeps it as the user left it.
     */
    public void setUserSelectedAssigneesHeader(Types header) {
        mUserSelectedAssigneesHeader = header;
    }

    /**
     * Opens or closes one status header: its assignee rows are removed, and when show is set the
     * given tasks are put right below it. Does nothing when the header is not on screen.
     */
    public void showAssignees(Project project, Types header, boolean show, List<Task> assignees) {
        int position = getPositionForType(header);
        if (position < 0) {
            return;
        }

        // Removes the assignees shown under this header so far.
        while (position + 1 < mRecyclerViewItems.size()
                && mRecyclerViewItems.get(position + 1).getType() == Types.AssigneeInfo) {
            mRecyclerViewItems.remove(position + 1);
        }

        RecyclerViewItem<Types> headerItem = mRecyclerViewItems.get(position);
        if (headerItem instanceof ProjectDataModel) {
            ((ProjectDataModel) headerItem).setOpen(show);
        }

        if (header == mUserSelectedAssigneesHeader) {
            mUserSelectedAssigneesHeaderOpen = show;
        }

        if (show && assignees != null) {
            mRecyclerViewItems.addAll(position + 1, generateAssigneeItems(assignees));
        }
    }

    /**
     * Rebuilds the rows of one step in place, for example after a photo was added or an answer
     * picked. Outside the step rows of the Complete view the whole list is rebuilt.
     */
    public void refreshStep(Task task, co.eldador.app.fokoud.models.Project.ProjectStep step) {
        if (task != null) {
            mTask = task;
        }

        if (step == null || mSelectedView != ToggleProjectViewEvent.View.Complete) {
            generateItems();
            return;
        }

        int first = -1;
        int last = -1;
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (step.getId() != null && step.getId().equals(getStepId(mRecyclerViewItems.get(i)))) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }

        if (first < 0) {
            generateItems();
            return;
        }

        for (int i = last; i >= first; i--) {
            mRecyclerViewItems.remove(i);
        }

        List<RecyclerViewItem<Types>> stepItems = new ArrayList<>();
        addStepItems(stepItems, step, getTaskPost());
        mRecyclerViewItems.addAll(first, stepItems);
    }

    /**
     * Puts the given copy of a task in the rows that show it, for example a renamed draft.
     */
    public void updateTask(Task task) {
        if (task == null || task.getId() == null) {
            return;
        }

        if (mTask != null && task.getId().equals(mTask.getId())) {
            mTask = task;
        }

        for (RecyclerViewItem<Types> item : mRecyclerViewItems) {
            if (item instanceof TaskDataModel) {
                TaskDataModel taskItem = (TaskDataModel) item;
                if (taskItem.getTask() != null && task.getId().equals(taskItem.getTask().getId())) {
                    taskItem.setTask(task);
                }
            }
        }
    }

    /**
     * Removes the draft and assignee rows of a deleted task.
     */
    public void deleteTask(Task task) {
        if (task == null || task.getId() == null) {
            return;
        }

        for (int i = mRecyclerViewItems.size() - 1; i >= 0; i--) {
            RecyclerViewItem<Types> item = mRecyclerViewItems.get(i);
            Task rowTask = null;
            if (item.getType() == Types.DraftTaskItem && item instanceof TaskDataModel) {
                rowTask = ((TaskDataModel) item).getTask();
            } else if (item.getType() == Types.AssigneeInfo && item instanceof AssigneeDataModel) {
                rowTask = ((AssigneeDataModel) item).getTask();
            }

            if (rowTask != null && task.getId().equals(rowTask.getId())) {
                if (item.getType() == Types.DraftTaskItem && i + 1 < mRecyclerViewItems.size()
                        && mRecyclerViewItems.get(i + 1).getType() == Types.DividerFullWidth) {
                    mRecyclerViewItems.remove(i + 1);
                }
                mRecyclerViewItems.remove(i);
            }
        }
    }

    /**
     * Puts the given copy of a post in the rows that show it.
     */
    public void updatePost(Post post) {
        if (post == null || post.getId() == null) {
            return;
        }

        for (RecyclerViewItem<Types> item : mRecyclerViewItems) {
            if (item instanceof ProjectResultStepDataModel) {
                ProjectResultStepDataModel resultItem = (ProjectResultStepDataModel) item;
                if (resultItem.getPost() != null && post.getId().equals(resultItem.getPost().getId())) {
                    resultItem.setPost(post);
                }
            }
        }
    }

    //region row generation

    private void generateItems() {
        mRecyclerViewItems.clear();

        if (mProject == null) {
            return;
        }

        addHeaderItems();

        if (mSelectedView == ToggleProjectViewEvent.View.Complete) {
            addCompleteItems();
        } else if (mSelectedView == ToggleProjectViewEvent.View.Assignees) {
            addAssigneesItems();
        } else {
            addDashboardItems();
        }

        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.EmptyFooter));
    }

    private void addHeaderItems() {
        if (mProject.isClosed() || (mTask != null && mTask.needsChanges())) {
            mRecyclerViewItems.add(new TaskDataModel<>(mProject, mTask, Types.Banner));
        }

        if (!isEmpty(mProject.getDescription())) {
            mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.Description));
        }

        if (!isEmpty(mProject.getResultContext())) {
            mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.Hashtag));
        }

        if (mProject.isRecurring()) {
            mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.OccurencePicker));
        }

        if (!isEmpty(mProject.getStructureName())) {
            mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.StructurePicker));
        }

        mRecyclerViewItems.add(new TaskDataModel<>(mProject, mTask, Types.ActionBar));
        mRecyclerViewItems.add(new TaskDataModel<>(mProject, mTask, Types.TabBar));
    }

    /**
     * A new task of a multi-complete project whose user still has drafts lists the drafts;
     * otherwise the task's steps follow, then the bars of its post once it is submitted.
     */
    private void addCompleteItems() {
        if (mTask == null) {
            return;
        }

        List<Task> drafts = getDrafts();
        if (!drafts.isEmpty()) {
            for (Task draft : drafts) {
                mRecyclerViewItems.add(new TaskDataModel<>(mProject, draft, Types.DraftTaskItem));
                mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
            }
            return;
        }

        Post taskPost = getTaskPost();
        if (mProject.getSteps() != null) {
            for (co.eldador.app.fokoud.models.Project.ProjectStep step : mProject.getSteps()) {
                addStepItems(mRecyclerViewItems, step, taskPost);
            }
        }

        if (taskPost != null) {
            mRecyclerViewItems.add(new ProjectResultStepDataModel<>(taskPost, mTask, null, null, Types.DividerScreenPadding));
            Integer likes = taskPost.getLikeCount();
            Integer comments = taskPost.getCommentCount();
            Integer viewers = taskPost.getViewerCount();
            if ((likes != null && likes > 0) || (comments != null && comments > 0) || (viewers != null && viewers > 0)) {
                mRecyclerViewItems.add(new ProjectResultStepDataModel<>(taskPost, mTask, null, null, Types.PostStatBar));
            }
            mRecyclerViewItems.add(new ProjectResultStepDataModel<>(taskPost, mTask, null, null, Types.PostActionBar));
            if (comments != null && comments > 0) {
                mRecyclerViewItems.add(new ProjectResultStepDataModel<>(taskPost, mTask, null, null, Types.ViewComments));
            }
        }
    }

    /**
     * Adds the rows of one step: its description and input panel for each answer, then a spacer.
     * Every row names the step, which refreshStep relies on.
     */
    private void addStepItems(List<RecyclerViewItem<Types>> items,
                              co.eldador.app.fokoud.models.Project.ProjectStep step,
                              Post taskPost) {
        List<Task.ResultStep> resultSteps = mTask.getResultStepsByProjectStepId(step.getId());
        if (resultSteps.isEmpty()) {
            Task.ResultStep placeholder = new Task.ResultStep();
            placeholder.setSkipped(true);
            placeholder.setStepId(step.getId());
            mTask.addResultStep(placeholder);
            resultSteps = mTask.getResultStepsByProjectStepId(step.getId());
        }

        boolean isSubmitted = isSubmitted();

        for (Task.ResultStep resultStep : resultSteps) {
            Post resultPost = isSubmitted ? findResultStepPost(taskPost, resultStep) : null;

            items.add(new ProjectResultStepDataModel<>(resultPost, mTask, step, resultStep, Types.StepDescription));

            if (step.isImageStep()) {
                if (resultPost != null) {
                    items.add(new ProjectResultStepDataModel<>(resultPost, mTask, step, resultStep, Types.StepImageMedia));
                } else {
                    items.add(new ProjectResultStepDataModel<>(null, mTask, step, resultStep, Types.StepPhoto));
                }
            } else if (step.isTextStep()) {
                items.add(new ProjectResultStepDataModel<>(resultPost, mTask, step, resultStep, Types.StepTextPanel));
            } else if (step.isActionStep()) {
                items.add(new ProjectResultStepDataModel<>(resultPost, mTask, step, resultStep, Types.StepActionPanel));
            } else if (step.isAttachmentStep()) {
                if (resultStep.getDocumentInfos() != null) {
                    for (Document document : resultStep.getDocumentInfos()) {
                        items.add(new ProjectDocumentDataModel<>(document, resultStep, Types.StepDocument));
                    }
                }
                if (!isSubmitted) {
                    items.add(new ProjectResultStepDataModel<>(null, mTask, step, resultStep, Types.StepAttachmentPanel));
                }
            } else if (step.isSurveyStep()) {
                if (step.getChoices() != null) {
                    for (co.eldador.app.fokoud.models.Project.ProjectStepChoice choice : step.getChoices()) {
                        items.add(new ProjectResultStepChoiceDataModel<>(mTask, resultStep, step, choice, Types.StepSurveyAnswer));
                    }
                }
            }
        }

        items.add(new ProjectResultStepDataModel<>(null, mTask, step, null, Types.StepDivider));
    }

    private void addAssigneesItems() {
        for (Types header : HEADERS) {
            boolean isOpen = header == mUserSelectedAssigneesHeader && mUserSelectedAssigneesHeaderOpen;
            mRecyclerViewItems.add(new ProjectDataModel<>(mProject, isOpen, header));

            if (isOpen) {
                mRecyclerViewItems.addAll(generateAssigneeItems(getAssignees(header)));
            }
        }
    }

    private List<RecyclerViewItem<Types>> generateAssigneeItems(List<Task> assignees) {
        List<RecyclerViewItem<Types>> items = new ArrayList<>();
        if (assignees == null) {
            return items;
        }

        ContentResolver contentResolver = FokoApplication.getCR();
        for (Task assignee : assignees) {
            Post post = null;
            if (assignee.getPostId() != null) {
                post = Post.getPostWithId(assignee.getPostId(), contentResolver);
            }
            items.add(new AssigneeDataModel<>(assignees, assignee, post, Types.AssigneeInfo));
        }

        return items;
    }

    /**
     * The in-review and needs-changes lines only appear for projects that need approval.
     */
    private void addDashboardItems() {
        mRecyclerViewItems.add(new ProjectDataModel<>(mProject, Types.CompletionSummary));
        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));

        for (String status : TASK_STATUSES) {
            if (!mProject.requireApproval() && (status.equals("needsChanges") || status.equals("inReview"))) {
                continue;
            }
            mRecyclerViewItems.add(new ProjectDataModel<>(mProject, status, Types.CompletionItem));
            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
        }

        if (mProject.getSteps() == null) {
            return;
        }

        int index = 0;
        for (co.eldador.app.fokoud.models.Project.ProjectStep step : mProject.getSteps()) {
            mRecyclerViewItems.add(new ProjectStepDataModel<>(mProject, step, index, Types.StepHeader));

            if (step.isSurveyStep()) {
                mRecyclerViewItems.add(new ProjectStepDataModel<>(mProject, step, index, Types.StepSurveyPie));

                if (step.getChoices() != null) {
                    for (co.eldador.app.fokoud.models.Project.ProjectStepChoice choice : step.getChoices()) {
                        mRecyclerViewItems.add(new DashboardProjectStepChoiceDataModel<>(mProject, step, choice, null, false, Types.StepSurveyCompletionItem));
                        mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
                    }
                }

                // A null choice stands for the skipped answers.
                Map<String, Integer> totals = mProject.getProjectStepSurveyChoiceTotals(step);
                Integer skipped = totals == null ? null : totals.get("skipped");
                if (skipped != null && skipped > 0) {
                    mRecyclerViewItems.add(new DashboardProjectStepChoiceDataModel<>(mProject, step, null, null, false, Types.StepSurveyCompletionItem));
                    mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerFullWidth));
                }
            } else {
                mRecyclerViewItems.add(new ProjectStepDataModel<>(mProject, step, index, Types.StepCompletionSummary));
            }

            mRecyclerViewItems.add(new RecyclerViewItem<Types>(Types.DividerScreenPadding));
            index++;
        }
    }

    //endregion

    //region helpers

    private List<Task> getAssignees(Types header) {
        switch (header) {
            case CompletedHeader:
                return mProject.getAssignedCompletedTasks(true);
            case NeedsChangesHeader:
                return mProject.getAssignedNeedsChangesTasks(true);
            case InReviewHeader:
                return mProject.getAssignedInReviewTasks(true);
            case InProgressHeader:
                return mProject.getAssignedInProgressTasks(true);
            case NotStartedHeader:
                return mProject.getAssignedActiveTasks(true);
            default:
                return new ArrayList<>();
        }
    }

    /**
     * The current user's unfinished tasks, offered instead of the steps while the shown task is a
     * new one (it has no user yet) of a multi-complete project.
     */
    private List<Task> getDrafts() {
        List<Task> drafts = new ArrayList<>();
        if (mTask.getUserId() != null || !mProject.isMultiComplete() || !mProject.isAssignedToCurrentUser()) {
            return drafts;
        }

        if (mProject.getInProgressTasks() != null) {
            drafts.addAll(mProject.getInProgressTasks());
        }
        if (mProject.getNeedsChangesTasks() != null) {
            drafts.addAll(mProject.getNeedsChangesTasks());
        }

        return drafts;
    }

    /**
     * A task sent for review, or completed, shows its posted photos instead of the photo inputs.
     */
    private boolean isSubmitted() {
        return mTask != null && mTask.getPostId() != null && (mTask.isInReview() || mTask.isCompleted());
    }

    private Post getTaskPost() {
        if (mTask == null || mTask.getPostId() == null) {
            return null;
        }

        return Post.getPostWithId(mTask.getPostId(), FokoApplication.getCR());
    }

    /**
     * The post showing one answer: the task post itself for a single photo, otherwise the album
     * item made for that answer, or else the album item of its step.
     */
    private Post findResultStepPost(Post taskPost, Task.ResultStep resultStep) {
        if (taskPost == null || resultStep == null) {
            return null;
        }

        if (taskPost.isImagePost()) {
            return taskPost;
        }

        ContentResolver contentResolver = FokoApplication.getCR();
        for (Post item : Post.getContainerItemPosts(taskPost.getId(), contentResolver)) {
            if (item.getPostMeta() != null && resultStep.getId() != null
                    && resultStep.getId().equals(item.getPostMeta().getResultStepId())) {
                return item;
            }
        }

        return Post.getContainerItemPostForProjectStep(taskPost.getId(), resultStep.getStepId(), contentResolver);
    }

    /**
     * The id of the step a row of the Complete view belongs to, or null for other rows.
     */
    private String getStepId(RecyclerViewItem<Types> item) {
        if (item instanceof ProjectResultStepDataModel) {
            co.eldador.app.fokoud.models.Project.ProjectStep step = ((ProjectResultStepDataModel) item).getProjectStep();
            return step == null ? null : step.getId();
        }

        if (item instanceof ProjectResultStepChoiceDataModel) {
            co.eldador.app.fokoud.models.Project.ProjectStep step = ((ProjectResultStepChoiceDataModel) item).getProjectStep();
            return step == null ? null : step.getId();
        }

        if (item instanceof ProjectDocumentDataModel) {
            Task.ResultStep resultStep = ((ProjectDocumentDataModel) item).getResultStep();
            return resultStep == null ? null : resultStep.getStepId();
        }

        return null;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    //endregion

    /**
     * Row types, with the data model each one carries.
     */
    public enum Types {
        /** TaskDataModel; the project is closed or the task needs changes. */
        Banner,
        /** ProjectDataModel; the project's description. */
        Description,
        /** ProjectDataModel; the project's result context and hashtags. */
        Hashtag,
        /** ProjectDataModel; picks another occurrence of a recurring project. */
        OccurencePicker,
        /** ProjectDataModel; picks another project of the same structure. */
        StructurePicker,
        /** TaskDataModel; due date and overflow menu. */
        ActionBar,
        /** TaskDataModel; the Complete / Assignees / Dashboard tabs. */
        TabBar,

        /** TaskDataModel; one of the user's drafts. */
        DraftTaskItem,
        /** ProjectResultStepDataModel; a step's description above each answer. */
        StepDescription,
        /** ProjectResultStepDataModel; the photo input of an image step. */
        StepPhoto,
        /** ProjectResultStepDataModel with its post; the posted photo of a submitted answer. */
        StepImageMedia,
        /** ProjectResultStepDataModel; the text input and note of a text step. */
        StepTextPanel,
        /** ProjectResultStepDataModel; the toggle of an action step. */
        StepActionPanel,
        /** ProjectResultStepDataModel; the add button of an attachment step. */
        StepAttachmentPanel,
        /** ProjectDocumentDataModel with its result step; a document of an attachment step. */
        StepDocument,
        /** ProjectResultStepChoiceDataModel; one answer box of a survey step. */
        StepSurveyAnswer,
        /** ProjectResultStepDataModel without a result step; the space after a step. */
        StepDivider,
        /** ProjectResultStepDataModel with the task's post; its like, comment and viewer counts. */
        PostStatBar,
        /** ProjectResultStepDataModel with the task's post; like, comment and overflow buttons. */
        PostActionBar,
        /** ProjectResultStepDataModel with the task's post; opens its comments. */
        ViewComments,

        /** ProjectDataModel with isOpen; the completed tasks. */
        CompletedHeader,
        /** ProjectDataModel with isOpen; the tasks that need changes. */
        NeedsChangesHeader,
        /** ProjectDataModel with isOpen; the tasks in review. */
        InReviewHeader,
        /** ProjectDataModel with isOpen; the tasks in progress. */
        InProgressHeader,
        /** ProjectDataModel with isOpen; the assignees who have not started. */
        NotStartedHeader,
        /** AssigneeDataModel; one assignee under an open header. */
        AssigneeInfo,

        /** ProjectDataModel; the pie of all task statuses. */
        CompletionSummary,
        /** ProjectDataModel with a task status; the share of tasks in that status. */
        CompletionItem,
        /** ProjectStepDataModel; a step's title on the dashboard. */
        StepHeader,
        /** ProjectStepDataModel; completions, approvals and skips of a non-survey step. */
        StepCompletionSummary,
        /** ProjectStepDataModel; the answer pie of a survey step. */
        StepSurveyPie,
        /** DashboardProjectStepChoiceDataModel; one answer of a survey step, null for skips. */
        StepSurveyCompletionItem,

        /** No data; a full-width line. */
        DividerFullWidth,
        /** No data, or a ProjectResultStepDataModel; a blank space. */
        DividerScreenPadding,
        /** No data; the space at the end of the list. */
        EmptyFooter,
    }
}
