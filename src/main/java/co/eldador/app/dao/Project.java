package co.eldador.app.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import co.eldador.app.FokoDataManager;
import co.eldador.app.FokoSession;
import co.eldador.app.events.file.FileUploadFailedEvent;
import co.eldador.app.events.file.FileUploadedEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.fokoud.models.Project.ProjectStatusDetails;
import co.eldador.app.fokoud.models.Project.ProjectStep;
import co.eldador.app.fokoud.models.Project.ProjectStepChoice;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.Logger;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A project (a task sent to assignees) as stored through the content provider at uri().
 * <p>
 * tasks are the current user's own tasks in the project; the assigned tasks are every assignee's
 * tasks by status (active, inProgress, inReview, needsChanges, completed), as the creator and the
 * approvers see them. Steps, tasks, assigned tasks, documents and status counts are JSON columns,
 * parsed on first use into lists cached on the instance. The lists are the live ones: changes made
 * to them are written back to their JSON by the update*JSON methods, and by insert and update.
 * roles are the current user's roles on the project (creator, manager, observer, approver,
 * assignee).
 */
public class Project extends EntityWithServerId implements ContentValuesConvertible {

    private String id;
    private String name;
    private String description;
    private String type;
    private String status;
    private String communityId;
    private String channelId;
    private String postId;
    private String userId;
    private String templateId;
    private String parentProjectId;
    private String structureName;
    private String projectPrivacy;
    private Boolean requireApproval;
    private Boolean isMultiComplete;
    private Integer version;
    private String recurrenceJSON;
    private String remindersJSON;
    private java.util.Date dueAt;
    private java.util.Date startAt;
    private java.util.Date createdAt;
    private java.util.Date updatedAt;
    private String stepsJSON;
    private String tasksJSON;
    private String assignedTasksJSON;
    private String documentsJSON;
    private String hashtagsJSON;
    private String mentionsJSON;
    private String resultContext;
    private String resultHashtagsJSON;
    private String statusDetailsJSON;
    private String rolesJSON;

    // KEEP FIELDS - put your custom fields here
    public static final String TAG = "DAO.Project";

    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_CLOSED = "closed";
    public static final String STATUS_TERMINATED = "terminated";

    public static final String PRIVACY_PUBLIC = "public";
    public static final String PRIVACY_PRIVATE = "private";

    public static final String ROLE_CREATOR = "creator";
    public static final String ROLE_MANAGER = "manager";
    public static final String ROLE_OBSERVER = "observer";
    public static final String ROLE_APPROVER = "approver";
    public static final String ROLE_ASSIGNEE = "assignee";

    /** Keys of the assigned task lists in assignedTasksJSON; also the task statuses. */
    public static final String TASKS_ACTIVE = "active";
    public static final String TASKS_IN_PROGRESS = "inProgress";
    public static final String TASKS_IN_REVIEW = "inReview";
    public static final String TASKS_NEEDS_CHANGES = "needsChanges";
    public static final String TASKS_COMPLETED = "completed";

    /** Key of the skipped answers in getProjectStepSurveyChoiceTotals. */
    public static final String SURVEY_SKIPPED = "skipped";

    /** Newest project format the app edits; later versions are shown but not edited. */
    public static final int MAX_SUPPORTED_VERSION = 7;

    private static final String[] ASSIGNED_KEYS = {TASKS_ACTIVE, TASKS_IN_PROGRESS, TASKS_IN_REVIEW, TASKS_NEEDS_CHANGES, TASKS_COMPLETED};

    private List<ProjectStep> mSteps;
    private List<Task> mTasks;
    private Map<String, List<Task>> mAssignedTasks;
    private List<Document> mDocuments;
    private ProjectStatusDetails mStatusDetails;
    private Map<String, Object> mRecurrence;
    private List<Map<String, Object>> mReminders;
    // KEEP FIELDS END

    public Project() {
    }

    public Project(String id) {
        this.id = id;
    }

    /** Full constructor */
    public Project(
        String id,
        String name,
        String description,
        String type,
        String status,
        String communityId,
        String channelId,
        String postId,
        String userId,
        String templateId,
        String parentProjectId,
        String structureName,
        String projectPrivacy,
        Boolean requireApproval,
        Boolean isMultiComplete,
        Integer version,
        String recurrenceJSON,
        String remindersJSON,
        java.util.Date dueAt,
        java.util.Date startAt,
        java.util.Date createdAt,
        java.util.Date updatedAt,
        String stepsJSON,
        String tasksJSON,
        String assignedTasksJSON,
        String documentsJSON,
        String hashtagsJSON,
        String mentionsJSON,
        String resultContext,
        String resultHashtagsJSON,
        String statusDetailsJSON,
        String rolesJSON) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.type = type;
        this.status = status;
        this.communityId = communityId;
        this.channelId = channelId;
        this.postId = postId;
        this.userId = userId;
        this.templateId = templateId;
        this.parentProjectId = parentProjectId;
        this.structureName = structureName;
        this.projectPrivacy = projectPrivacy;
        this.requireApproval = requireApproval;
        this.isMultiComplete = isMultiComplete;
        this.version = version;
        this.recurrenceJSON = recurrenceJSON;
        this.remindersJSON = remindersJSON;
        this.dueAt = dueAt;
        this.startAt = startAt;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.stepsJSON = stepsJSON;
        this.tasksJSON = tasksJSON;
        this.assignedTasksJSON = assignedTasksJSON;
        this.documentsJSON = documentsJSON;
        this.hashtagsJSON = hashtagsJSON;
        this.mentionsJSON = mentionsJSON;
        this.resultContext = resultContext;
        this.resultHashtagsJSON = resultHashtagsJSON;
        this.statusDetailsJSON = statusDetailsJSON;
        this.rolesJSON = rolesJSON;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getParentProjectId() {
        return parentProjectId;
    }

    public void setParentProjectId(String parentProjectId) {
        this.parentProjectId = parentProjectId;
    }

    public String getStructureName() {
        return structureName;
    }

    public void setStructureName(String structureName) {
        this.structureName = structureName;
    }

    public String getProjectPrivacy() {
        return projectPrivacy;
    }

    public void setProjectPrivacy(String projectPrivacy) {
        this.projectPrivacy = projectPrivacy;
    }

    public Boolean getRequireApproval() {
        return requireApproval;
    }

    public void setRequireApproval(Boolean requireApproval) {
        this.requireApproval = requireApproval;
    }

    public Boolean getIsMultiComplete() {
        return isMultiComplete;
    }

    public void setIsMultiComplete(Boolean isMultiComplete) {
        this.isMultiComplete = isMultiComplete;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getRecurrenceJSON() {
        return recurrenceJSON;
    }

    public void setRecurrenceJSON(String recurrenceJSON) {
        this.recurrenceJSON = recurrenceJSON;
        mRecurrence = null;
    }

    public String getRemindersJSON() {
        return remindersJSON;
    }

    public void setRemindersJSON(String remindersJSON) {
        this.remindersJSON = remindersJSON;
        mReminders = null;
    }

    public java.util.Date getDueAt() {
        return dueAt;
    }

    public void setDueAt(java.util.Date dueAt) {
        this.dueAt = dueAt;
    }

    public java.util.Date getStartAt() {
        return startAt;
    }

    public void setStartAt(java.util.Date startAt) {
        this.startAt = startAt;
    }

    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(java.util.Date createdAt) {
        this.createdAt = createdAt;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(java.util.Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getStepsJSON() {
        return stepsJSON;
    }

    public void setStepsJSON(String stepsJSON) {
        this.stepsJSON = stepsJSON;
        // The parsed copy is kept only when the JSON is its own text, as when a caller writes
        // back the list its getter returned; otherwise it is parsed again on the next read.
        if (mSteps != null && !String.valueOf(stepsJSON).equals(FokoudModelConverter.toDAOProjectSteps(mSteps))) {
            mSteps = null;
        }
    }

    public String getTasksJSON() {
        return tasksJSON;
    }

    public void setTasksJSON(String tasksJSON) {
        this.tasksJSON = tasksJSON;
        // The parsed copy is kept only when the JSON is its own text, as when a caller writes
        // back the list its getter returned; otherwise it is parsed again on the next read.
        if (mTasks != null && !String.valueOf(tasksJSON).equals(FokoudModelConverter.toJSON(mTasks))) {
            mTasks = null;
        }
    }

    public String getAssignedTasksJSON() {
        return assignedTasksJSON;
    }

    public void setAssignedTasksJSON(String assignedTasksJSON) {
        this.assignedTasksJSON = assignedTasksJSON;
        // The parsed copy is kept only when the JSON is its own text, as when a caller writes
        // back the list its getter returned; otherwise it is parsed again on the next read.
        if (mAssignedTasks != null && !String.valueOf(assignedTasksJSON).equals(FokoudModelConverter.toJSON(mAssignedTasks))) {
            mAssignedTasks = null;
        }
    }

    public String getDocumentsJSON() {
        return documentsJSON;
    }

    public void setDocumentsJSON(String documentsJSON) {
        this.documentsJSON = documentsJSON;
        // The parsed copy is kept only when the JSON is its own text, as when a caller writes
        // back the list its getter returned; otherwise it is parsed again on the next read.
        if (mDocuments != null && !String.valueOf(documentsJSON).equals(FokoudModelConverter.toDAODocuments(mDocuments))) {
            mDocuments = null;
        }
    }

    public String getHashtagsJSON() {
        return hashtagsJSON;
    }

    public void setHashtagsJSON(String hashtagsJSON) {
        this.hashtagsJSON = hashtagsJSON;
    }

    public String getMentionsJSON() {
        return mentionsJSON;
    }

    public void setMentionsJSON(String mentionsJSON) {
        this.mentionsJSON = mentionsJSON;
    }

    public String getResultContext() {
        return resultContext;
    }

    public void setResultContext(String resultContext) {
        this.resultContext = resultContext;
    }

    public String getResultHashtagsJSON() {
        return resultHashtagsJSON;
    }

    public void setResultHashtagsJSON(String resultHashtagsJSON) {
        this.resultHashtagsJSON = resultHashtagsJSON;
    }

    public String getStatusDetailsJSON() {
        return statusDetailsJSON;
    }

    public void setStatusDetailsJSON(String statusDetailsJSON) {
        this.statusDetailsJSON = statusDetailsJSON;
        // The parsed copy is kept only when the JSON is its own text, as when a caller writes
        // back the list its getter returned; otherwise it is parsed again on the next read.
        if (mStatusDetails != null && !String.valueOf(statusDetailsJSON).equals(FokoudModelConverter.toDAOProjectStatusDetails(mStatusDetails))) {
            mStatusDetails = null;
        }
    }

    public String getRolesJSON() {
        return rolesJSON;
    }

    public void setRolesJSON(String rolesJSON) {
        this.rolesJSON = rolesJSON;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValuesConverter converter = new ContentValuesConverter();
        return converter.convert(this);
    }

    /**
     * Null fields are left out rather than written as null, so an update built from these values
     * never clears a column. Dates are written as strings through DateUtils.formatDate.
     */
    public static class ContentValuesConverter implements co.eldador.app.dao.ContentValuesConverter {
        @Override
        public ContentValues convert(ContentValuesConvertible obj) {
            Project entity = (Project) obj;
            ContentValues values = new ContentValues();

            if (entity.getId() != null) {
                values.put(ProjectDao.Properties.Id.columnName, entity.getId());
            }
            if (entity.getName() != null) {
                values.put(ProjectDao.Properties.Name.columnName, entity.getName());
            }
            if (entity.getDescription() != null) {
                values.put(ProjectDao.Properties.Description.columnName, entity.getDescription());
            }
            if (entity.getType() != null) {
                values.put(ProjectDao.Properties.Type.columnName, entity.getType());
            }
            if (entity.getStatus() != null) {
                values.put(ProjectDao.Properties.Status.columnName, entity.getStatus());
            }
            if (entity.getCommunityId() != null) {
                values.put(ProjectDao.Properties.CommunityId.columnName, entity.getCommunityId());
            }
            if (entity.getChannelId() != null) {
                values.put(ProjectDao.Properties.ChannelId.columnName, entity.getChannelId());
            }
            if (entity.getPostId() != null) {
                values.put(ProjectDao.Properties.PostId.columnName, entity.getPostId());
            }
            if (entity.getUserId() != null) {
                values.put(ProjectDao.Properties.UserId.columnName, entity.getUserId());
            }
            if (entity.getTemplateId() != null) {
                values.put(ProjectDao.Properties.TemplateId.columnName, entity.getTemplateId());
            }
            if (entity.getParentProjectId() != null) {
                values.put(ProjectDao.Properties.ParentProjectId.columnName, entity.getParentProjectId());
            }
            if (entity.getStructureName() != null) {
                values.put(ProjectDao.Properties.StructureName.columnName, entity.getStructureName());
            }
            if (entity.getProjectPrivacy() != null) {
                values.put(ProjectDao.Properties.ProjectPrivacy.columnName, entity.getProjectPrivacy());
            }
            if (entity.getRequireApproval() != null) {
                values.put(ProjectDao.Properties.RequireApproval.columnName, entity.getRequireApproval());
            }
            if (entity.getIsMultiComplete() != null) {
                values.put(ProjectDao.Properties.IsMultiComplete.columnName, entity.getIsMultiComplete());
            }
            if (entity.getVersion() != null) {
                values.put(ProjectDao.Properties.Version.columnName, entity.getVersion());
            }
            if (entity.getRecurrenceJSON() != null) {
                values.put(ProjectDao.Properties.RecurrenceJSON.columnName, entity.getRecurrenceJSON());
            }
            if (entity.getRemindersJSON() != null) {
                values.put(ProjectDao.Properties.RemindersJSON.columnName, entity.getRemindersJSON());
            }
            if (entity.getDueAt() != null) {
                values.put(ProjectDao.Properties.DueAt.columnName, DateUtils.formatDate(entity.getDueAt()));
            }
            if (entity.getStartAt() != null) {
                values.put(ProjectDao.Properties.StartAt.columnName, DateUtils.formatDate(entity.getStartAt()));
            }
            if (entity.getCreatedAt() != null) {
                values.put(ProjectDao.Properties.CreatedAt.columnName, DateUtils.formatDate(entity.getCreatedAt()));
            }
            if (entity.getUpdatedAt() != null) {
                values.put(ProjectDao.Properties.UpdatedAt.columnName, DateUtils.formatDate(entity.getUpdatedAt()));
            }
            if (entity.getStepsJSON() != null) {
                values.put(ProjectDao.Properties.StepsJSON.columnName, entity.getStepsJSON());
            }
            if (entity.getTasksJSON() != null) {
                values.put(ProjectDao.Properties.TasksJSON.columnName, entity.getTasksJSON());
            }
            if (entity.getAssignedTasksJSON() != null) {
                values.put(ProjectDao.Properties.AssignedTasksJSON.columnName, entity.getAssignedTasksJSON());
            }
            if (entity.getDocumentsJSON() != null) {
                values.put(ProjectDao.Properties.DocumentsJSON.columnName, entity.getDocumentsJSON());
            }
            if (entity.getHashtagsJSON() != null) {
                values.put(ProjectDao.Properties.HashtagsJSON.columnName, entity.getHashtagsJSON());
            }
            if (entity.getMentionsJSON() != null) {
                values.put(ProjectDao.Properties.MentionsJSON.columnName, entity.getMentionsJSON());
            }
            if (entity.getResultContext() != null) {
                values.put(ProjectDao.Properties.ResultContext.columnName, entity.getResultContext());
            }
            if (entity.getResultHashtagsJSON() != null) {
                values.put(ProjectDao.Properties.ResultHashtagsJSON.columnName, entity.getResultHashtagsJSON());
            }
            if (entity.getStatusDetailsJSON() != null) {
                values.put(ProjectDao.Properties.StatusDetailsJSON.columnName, entity.getStatusDetailsJSON());
            }
            if (entity.getRolesJSON() != null) {
                values.put(ProjectDao.Properties.RolesJSON.columnName, entity.getRolesJSON());
            }

            return values;
        }
    }

    /**
     * Built from the data manager's scheme and authority with the path PROJECT.
     */
    public static Uri uri() {
        FokoDataManager dataMgr = FokoDataManager.getInstance();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(dataMgr.getContentProviderURIScheme());
        builder.authority(dataMgr.getContentProviderAuthority());
        builder.appendPath("PROJECT");
        return builder.build();
    }

    @Override
    public Uri getUri() {
        return uri();
    }

    // KEEP METHODS - put your custom methods here
    /**
     * Counts of one step's answers among the completed tasks: answered, skipped, and approved
     * (approved answers are also counted as answered).
     */
    public static class CompletionStats {
        private int completions;
        private int skips;
        private int approvals;

        public CompletionStats(int completions, int skips, int approvals) {
            this.completions = completions;
            this.skips = skips;
            this.approvals = approvals;
        }

        public int getCompletions() {
            return completions;
        }

        public int getSkips() {
            return skips;
        }

        public int getApprovals() {
            return approvals;
        }
    }

    // region state and permissions

    public boolean isActive() {
        return STATUS_ACTIVE.equals(status);
    }

    public boolean isClosed() {
        return STATUS_CLOSED.equals(status) || STATUS_TERMINATED.equals(status);
    }

    public boolean isPrivate() {
        return PRIVACY_PRIVATE.equals(projectPrivacy);
    }

    public boolean requireApproval() {
        return Boolean.TRUE.equals(requireApproval);
    }

    public boolean isMultiComplete() {
        return Boolean.TRUE.equals(isMultiComplete);
    }

    public void setMultiComplete(boolean multiComplete) {
        setIsMultiComplete(multiComplete);
    }

    /**
     * A project that repeats: it has a non-empty recurrence rule.
     */
    public boolean isRecurring() {
        Map<String, Object> recurrence = getRecurrence();
        return recurrence != null && !recurrence.isEmpty();
    }

    /**
     * Start date, recurrence or reminders, which the project editor does not show.
     */
    public boolean hasSchedulingInfo() {
        List<Map<String, Object>> reminders = getReminders();
        return startAt != null || isRecurring() || (reminders != null && !reminders.isEmpty());
    }

    /**
     * A missing version counts as supported.
     */
    public boolean isSupportedVersion() {
        return version == null || version <= MAX_SUPPORTED_VERSION;
    }

    /**
     * The first project of a recurring series (the parent of an occurrence), else this project.
     */
    public String getFirstProjectId() {
        return parentProjectId != null ? parentProjectId : id;
    }

    /**
     * The current user's roles on the project, as the server sent them. Never null.
     */
    public List<String> getRoles() {
        List<String> roles = null;
        if (rolesJSON != null && !rolesJSON.isEmpty()) {
            try {
                roles = FokoudModelConverter.toFokoudList(rolesJSON);
            } catch (RuntimeException e) {
                Logger.e("Invalid JSON:", e);
            }
        }
        return roles == null ? new ArrayList<>() : roles;
    }

    public boolean hasRole(String role) {
        return getRoles().contains(role);
    }

    public boolean isCreatedByCurrentUser() {
        String currentUserId = currentUserId();
        return (currentUserId != null && currentUserId.equals(userId)) || hasRole(ROLE_CREATOR);
    }

    /**
     * The current user has the assignee role, or has a task of their own in the project.
     */
    public boolean isAssignedToCurrentUser() {
        if (hasRole(ROLE_ASSIGNEE)) {
            return true;
        }
        String currentUserId = currentUserId();
        if (currentUserId == null) {
            return false;
        }
        for (Task task : getTasks()) {
            if (currentUserId.equals(task.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The creator, a manager or an approver may review the assignees' tasks.
     */
    public boolean isApprover() {
        return isCreatedByCurrentUser() || hasRole(ROLE_MANAGER) || hasRole(ROLE_APPROVER);
    }

    private boolean isOwner() {
        return isCreatedByCurrentUser() || hasRole(ROLE_MANAGER);
    }

    /**
     * An active project assigned to the current user, unless (for a project completed once per
     * assignee) their task is already completed or waiting for review.
     */
    public boolean canCompleteTask() {
        if (!isActive() || !isAssignedToCurrentUser()) {
            return false;
        }
        if (isMultiComplete()) {
            return true;
        }
        for (Task task : getTasks()) {
            if (task.isCompleted() || task.isInReview()) {
                return false;
            }
        }
        return true;
    }

    public boolean canEditTask() {
        return isActive() && isOwner();
    }

    /**
     * Ending closes a one-off project, or the current round of a recurring one.
     */
    public boolean canEndTask() {
        return isActive() && isOwner();
    }

    /**
     * Terminating stops a recurring series.
     */
    public boolean canTerminateTask() {
        return isRecurring() && isOwner() && !STATUS_TERMINATED.equals(status);
    }

    public boolean canGenerateReports() {
        return isOwner() || hasRole(ROLE_OBSERVER);
    }

    public boolean canBulkDownload() {
        return isOwner() || hasRole(ROLE_OBSERVER) || hasRole(ROLE_APPROVER);
    }

    public boolean isNameValid() {
        return name != null && !name.trim().isEmpty();
    }

    public boolean isDescriptionValid() {
        return description != null && !description.trim().isEmpty();
    }

    private static String currentUserId() {
        try {
            return FokoSession.getInstance().getCurrentUserId();
        } catch (RuntimeException noSession) {
            return null;
        }
    }

    // endregion

    // region steps

    /**
     * The steps, parsed from stepsJSON. Never null.
     */
    public List<ProjectStep> getSteps() {
        if (mSteps == null) {
            mSteps = parseList(stepsJSON, () -> FokoudModelConverter.toFokoudProjectSteps(stepsJSON));
        }
        return mSteps;
    }

    public ProjectStep getStepById(String stepId) {
        return findProjectStepById(stepId);
    }

    public ProjectStep findProjectStepById(String stepId) {
        if (stepId == null) {
            return null;
        }
        for (ProjectStep step : getSteps()) {
            if (step != null && stepId.equals(step.getId())) {
                return step;
            }
        }
        return null;
    }

    /**
     * Removes the step at index; an index outside the list is ignored.
     */
    public void removeProjectStep(int index) {
        List<ProjectStep> steps = getSteps();
        if (index >= 0 && index < steps.size()) {
            steps.remove(index);
            stepsJSON = FokoudModelConverter.toDAOProjectSteps(steps);
        }
    }

    /**
     * Puts step at index; an index at the end adds it.
     */
    public void updateProjectStep(ProjectStep step, int index) {
        List<ProjectStep> steps = getSteps();
        if (index >= 0 && index < steps.size()) {
            steps.set(index, step);
        } else if (index == steps.size()) {
            steps.add(step);
        } else {
            return;
        }
        stepsJSON = FokoudModelConverter.toDAOProjectSteps(steps);
    }

    // endregion

    // region own tasks

    /**
     * The current user's tasks, parsed from tasksJSON. Never null.
     */
    public List<Task> getTasks() {
        if (mTasks == null) {
            mTasks = parseList(tasksJSON, () -> FokoudModelConverter.toFokoudTasks(tasksJSON));
        }
        return mTasks;
    }

    /**
     * The task among the current user's tasks, else among the assigned tasks; null when none has
     * the id.
     */
    public Task getTaskWithId(String taskId) {
        Task task = findTask(getTasks(), taskId);
        return task != null ? task : getAssignedTaskWithId(taskId);
    }

    public boolean hasTask(String taskId) {
        return findTask(getTasks(), taskId) != null;
    }

    /**
     * Adds the task to the current user's tasks, replacing one with the same id.
     */
    public void addTask(Task task) {
        addOrReplaceTask(getTasks(), task);
        updateTasksJSON();
    }

    /**
     * Removes the task (by id) from the current user's tasks and from every assigned list.
     */
    public void removeTask(Task task) {
        if (task != null) {
            deleteTask(task.getId());
        }
    }

    /**
     * Removes the task with this id from the current user's tasks and from every assigned list.
     */
    public void deleteTask(String taskId) {
        if (taskId == null) {
            return;
        }
        removeTaskFrom(getTasks(), taskId);
        for (List<Task> assigned : getAssignedTasks().values()) {
            removeTaskFrom(assigned, taskId);
        }
        updateTasksJSON();
        updateAssignedTasksJSON();
    }

    /**
     * Writes the current user's task list, with any change made to its tasks, to tasksJSON.
     */
    public void updateTasksJSON() {
        tasksJSON = FokoudModelConverter.toJSON(getTasks());
    }

    public List<Task> getNotStartedTasks() {
        List<Task> tasks = new ArrayList<>();
        for (Task task : getTasks()) {
            if (task.isNotStarted()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<Task> getInProgressTasks() {
        List<Task> tasks = new ArrayList<>();
        for (Task task : getTasks()) {
            if (task.isInProgress()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<Task> getInReviewTasks() {
        List<Task> tasks = new ArrayList<>();
        for (Task task : getTasks()) {
            if (task.isInReview()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<Task> getNeedsChangesTasks() {
        List<Task> tasks = new ArrayList<>();
        for (Task task : getTasks()) {
            if (task.needsChanges()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    public List<Task> getCompletedTasks() {
        List<Task> tasks = new ArrayList<>();
        for (Task task : getTasks()) {
            if (task.isCompleted()) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * True when a task that needs changes (the current user's, or an assigned one) has this post.
     */
    public boolean hasNeedChangesTaskWithPostId(String postId) {
        if (postId == null) {
            return false;
        }
        for (Task task : getNeedsChangesTasks()) {
            if (postId.equals(task.getPostId())) {
                return true;
            }
        }
        for (Task task : getAssignedNeedsChangesTasks(false)) {
            if (postId.equals(task.getPostId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the task with the same id in tasks, or adds it at the end.
     */
    public static void addOrReplaceTask(List<Task> tasks, Task task) {
        if (tasks == null || task == null) {
            return;
        }
        if (task.getId() != null) {
            for (int i = 0; i < tasks.size(); i++) {
                if (task.getId().equals(tasks.get(i).getId())) {
                    tasks.set(i, task);
                    return;
                }
            }
        }
        tasks.add(task);
    }

    private static Task findTask(List<Task> tasks, String taskId) {
        if (taskId == null) {
            return null;
        }
        for (Task task : tasks) {
            if (task != null && taskId.equals(task.getId())) {
                return task;
            }
        }
        return null;
    }

    private static void removeTaskFrom(List<Task> tasks, String taskId) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            if (tasks.get(i) == null || taskId.equals(tasks.get(i).getId())) {
                tasks.remove(i);
            }
        }
    }

    // endregion

    // region assigned tasks

    /**
     * The assigned task lists by status, parsed from assignedTasksJSON; every status has a list.
     * Synchronized: ProjectSyncAssigneesCommand fills the lists of one project from five threads.
     */
    private synchronized Map<String, List<Task>> getAssignedTasks() {
        if (mAssignedTasks == null) {
            Map<String, List<Task>> parsed = null;
            if (assignedTasksJSON != null && !assignedTasksJSON.isEmpty()) {
                try {
                    parsed = FokoudModelConverter.toFokoudTaskLists(assignedTasksJSON);
                } catch (JsonSyntaxException e) {
                    Logger.e("Invalid JSON:", e);
                }
            }
            mAssignedTasks = new LinkedHashMap<>();
            for (String key : ASSIGNED_KEYS) {
                List<Task> tasks = parsed == null ? null : parsed.get(key);
                mAssignedTasks.put(key, tasks == null ? new ArrayList<>() : new ArrayList<>(tasks));
            }
        }
        return mAssignedTasks;
    }

    /**
     * sortByUpdate false gives the stored list itself (changes to it are kept); true gives a copy
     * ordered by last update, oldest first, so a list read from its end starts with the latest.
     */
    private List<Task> getAssigned(String key, boolean sortByUpdate) {
        List<Task> tasks = getAssignedTasks().get(key);
        if (!sortByUpdate) {
            return tasks;
        }
        List<Task> sorted = new ArrayList<>(tasks);
        Collections.sort(sorted, (a, b) -> {
            java.util.Date dateA = a.getUpdatedAt();
            java.util.Date dateB = b.getUpdatedAt();
            if (dateA == null) {
                return dateB == null ? 0 : -1;
            }
            return dateB == null ? 1 : dateA.compareTo(dateB);
        });
        return sorted;
    }

    private void setAssigned(String key, List<Task> tasks) {
        getAssignedTasks().put(key, tasks == null ? new ArrayList<>() : tasks);
        updateAssignedTasksJSON();
    }

    public List<Task> getAssignedActiveTasks(boolean sortByUpdate) {
        return getAssigned(TASKS_ACTIVE, sortByUpdate);
    }

    public List<Task> getAssignedInProgressTasks(boolean sortByUpdate) {
        return getAssigned(TASKS_IN_PROGRESS, sortByUpdate);
    }

    public List<Task> getAssignedInReviewTasks(boolean sortByUpdate) {
        return getAssigned(TASKS_IN_REVIEW, sortByUpdate);
    }

    public List<Task> getAssignedNeedsChangesTasks(boolean sortByUpdate) {
        return getAssigned(TASKS_NEEDS_CHANGES, sortByUpdate);
    }

    public List<Task> getAssignedCompletedTasks(boolean sortByUpdate) {
        return getAssigned(TASKS_COMPLETED, sortByUpdate);
    }

    public void setAssignedActiveTasks(List<Task> tasks) {
        setAssigned(TASKS_ACTIVE, tasks);
    }

    public void setAssignedInProgressTasks(List<Task> tasks) {
        setAssigned(TASKS_IN_PROGRESS, tasks);
    }

    public void setAssignedInReviewTasks(List<Task> tasks) {
        setAssigned(TASKS_IN_REVIEW, tasks);
    }

    public void setAssignedNeedsChangesTasks(List<Task> tasks) {
        setAssigned(TASKS_NEEDS_CHANGES, tasks);
    }

    public void setAssignedCompletedTasks(List<Task> tasks) {
        setAssigned(TASKS_COMPLETED, tasks);
    }

    /**
     * The assigned task with this id, whatever its status, or null.
     */
    public Task getAssignedTaskWithId(String taskId) {
        for (List<Task> tasks : getAssignedTasks().values()) {
            Task task = findTask(tasks, taskId);
            if (task != null) {
                return task;
            }
        }
        return null;
    }

    /**
     * Writes the assigned task lists, with any change made to their tasks, to assignedTasksJSON.
     */
    public void updateAssignedTasksJSON() {
        assignedTasksJSON = FokoudModelConverter.toJSON(getAssignedTasks());
    }

    // endregion

    // region completion statistics

    /**
     * Over the completed tasks: a task whose answer to the step is missing or skipped counts as a
     * skip, any other as a completion, and as an approval too when an answer was approved.
     */
    public CompletionStats getProjectStepCompletionStats(ProjectStep step) {
        int completions = 0;
        int skips = 0;
        int approvals = 0;
        String stepId = step == null ? null : step.getId();
        for (Task task : getAssignedCompletedTasks(false)) {
            List<Task.ResultStep> results = task.getResultStepsByProjectStepId(stepId);
            if (results.isEmpty() || results.get(0).isSkipped()) {
                skips++;
                continue;
            }
            completions++;
            for (Task.ResultStep result : results) {
                if (result.isApproved()) {
                    approvals++;
                    break;
                }
            }
        }
        return new CompletionStats(completions, skips, approvals);
    }

    /**
     * How often each choice of a survey step was picked among the completed tasks, keyed by
     * choice id, plus SURVEY_SKIPPED for tasks that skipped or did not answer the step. Every
     * choice of the step has a key, 0 when never picked.
     */
    public HashMap<String, Integer> getProjectStepSurveyChoiceTotals(ProjectStep step) {
        HashMap<String, Integer> totals = new HashMap<>();
        if (step != null && step.getChoices() != null) {
            for (ProjectStepChoice choice : step.getChoices()) {
                if (choice != null && choice.getId() != null) {
                    totals.put(choice.getId(), 0);
                }
            }
        }
        totals.put(SURVEY_SKIPPED, 0);
        String stepId = step == null ? null : step.getId();
        for (Task task : getAssignedCompletedTasks(false)) {
            List<Task.ResultStep> results = task.getResultStepsByProjectStepId(stepId);
            if (results.isEmpty() || results.get(0).isSkipped() || results.get(0).getChoices() == null) {
                totals.put(SURVEY_SKIPPED, totals.get(SURVEY_SKIPPED) + 1);
                continue;
            }
            for (Map.Entry<String, Boolean> picked : results.get(0).getChoices().entrySet()) {
                if (Boolean.TRUE.equals(picked.getValue()) && picked.getKey() != null) {
                    Integer count = totals.get(picked.getKey());
                    totals.put(picked.getKey(), count == null ? 1 : count + 1);
                }
            }
        }
        return totals;
    }

    // endregion

    // region status details, schedule, tags

    /**
     * The status counts, parsed from statusDetailsJSON; all 0 when there are none. Never null.
     */
    public ProjectStatusDetails getStatusDetails() {
        if (mStatusDetails == null) {
            if (statusDetailsJSON != null && !statusDetailsJSON.isEmpty()) {
                try {
                    mStatusDetails = FokoudModelConverter.fromJSON(statusDetailsJSON, ProjectStatusDetails.class);
                } catch (JsonSyntaxException e) {
                    Logger.e("Invalid JSON:", e);
                }
            }
            if (mStatusDetails == null) {
                mStatusDetails = new ProjectStatusDetails();
            }
        }
        return mStatusDetails;
    }

    /**
     * The repeat rule, or null for a one-off project.
     */
    public Map<String, Object> getRecurrence() {
        if (mRecurrence == null && recurrenceJSON != null && !recurrenceJSON.isEmpty()) {
            try {
                mRecurrence = FokoudModelConverter.toFokoudMap(recurrenceJSON);
            } catch (JsonSyntaxException e) {
                Logger.e("Invalid JSON:", e);
            }
        }
        return mRecurrence;
    }

    /**
     * The reminder rules, or null when there are none.
     */
    public List<Map<String, Object>> getReminders() {
        if (mReminders == null && remindersJSON != null && !remindersJSON.isEmpty()) {
            try {
                mReminders = FokoudModelConverter.toFokoudMapList(remindersJSON);
            } catch (JsonSyntaxException e) {
                Logger.e("Invalid JSON:", e);
            }
        }
        return mReminders;
    }

    public List<Hashtag> getHashtags() {
        return parseList(hashtagsJSON, () -> FokoudModelConverter.toFokoudHashtags(hashtagsJSON));
    }

    public List<Mention> getMentions() {
        return parseList(mentionsJSON, () -> FokoudModelConverter.toFokoudMentions(mentionsJSON));
    }

    public List<Hashtag> getResultHashtags() {
        return parseList(resultHashtagsJSON, () -> FokoudModelConverter.toFokoudHashtags(resultHashtagsJSON));
    }

    // endregion

    // region documents

    /**
     * The attached documents, parsed from documentsJSON. The list is the live one: a document
     * added to it is stored by the next insert or update. Never null.
     */
    public List<Document> getDocuments() {
        if (mDocuments == null) {
            mDocuments = parseList(documentsJSON, () -> FokoudModelConverter.toFokoudDocuments(documentsJSON));
        }
        return mDocuments;
    }

    /**
     * The document with this id, or whose file has this id; null when there is none.
     */
    public Document getDocument(String documentId) {
        if (documentId == null) {
            return null;
        }
        for (Document document : getDocuments()) {
            if (documentId.equals(document.getId()) || documentId.equals(document.getFileId())) {
                return document;
            }
        }
        return null;
    }

    /**
     * Points the documents that hold the uploaded local file at the server's file.
     */
    public void updateDocument(FileUploadedEvent event) {
        if (event == null || event.getQueuedFile() == null) {
            return;
        }
        String localFileId = event.getQueuedFile().getLocalFileId();
        co.eldador.app.fokoud.models.File serverFile = event.getServerFile();
        String serverFileId = serverFile != null && serverFile.getId() != null ? serverFile.getId() : event.getQueuedFile().getServerFileId();
        boolean changed = false;
        for (Document document : getDocuments()) {
            if (localFileId != null && localFileId.equals(document.getFileId())) {
                document.setFileId(serverFileId);
                if (serverFile != null && serverFile.getOriginal() != null && serverFile.getOriginal().getUrl() != null) {
                    document.setUrl(serverFile.getOriginal().getUrl());
                }
                document.setQueuedUploadFile(null);
                changed = true;
            }
        }
        if (changed) {
            documentsJSON = FokoudModelConverter.toDAODocuments(getDocuments());
        }
    }

    /**
     * Removes the documents that hold the file that failed to upload; true when one was removed.
     */
    public boolean removeDocument(FileUploadFailedEvent event) {
        if (event == null || event.getQueuedFile() == null || event.getQueuedFile().getLocalFileId() == null) {
            return false;
        }
        String localFileId = event.getQueuedFile().getLocalFileId();
        boolean removed = false;
        List<Document> documents = getDocuments();
        for (int i = documents.size() - 1; i >= 0; i--) {
            if (localFileId.equals(documents.get(i).getFileId())) {
                documents.remove(i);
                removed = true;
            }
        }
        if (removed) {
            documentsJSON = FokoudModelConverter.toDAODocuments(documents);
        }
        return removed;
    }

    /**
     * Removes the document (the same object, else one with the same file id or id).
     */
    public void removeDocument(Document document) {
        if (document == null) {
            return;
        }
        List<Document> documents = getDocuments();
        boolean removed = documents.remove(document);
        if (!removed) {
            for (int i = documents.size() - 1; i >= 0; i--) {
                Document candidate = documents.get(i);
                if ((document.getFileId() != null && document.getFileId().equals(candidate.getFileId()))
                        || (document.getId() != null && document.getId().equals(candidate.getId()))) {
                    documents.remove(i);
                    removed = true;
                }
            }
        }
        if (removed) {
            documentsJSON = FokoudModelConverter.toDAODocuments(documents);
        }
    }

    // endregion

    // region template

    /**
     * Turns this project (a template) into a new local project made from it: it gets a local id
     * and remembers the template's id, and keeps the template's name, description, steps,
     * documents, tags and options. Status, post, channel, dates and all tasks are cleared, and the
     * current user becomes its creator.
     */
    public void createFromTemplate(Context context) {
        String templateProjectId = getId();
        List<ProjectStep> steps = getSteps();
        List<Document> documents = getDocuments();

        createLocalId();
        setTemplateId(templateProjectId);
        setStatus(null);
        setPostId(null);
        setChannelId(null);
        setParentProjectId(null);
        setStructureName(null);
        setUserId(currentUserId());
        setDueAt(null);
        setStartAt(null);
        setCreatedAt(null);
        setUpdatedAt(null);
        setRolesJSON(null);
        setStatusDetailsJSON(null);
        setTasksJSON(null);
        setAssignedTasksJSON(null);
        mTasks = new ArrayList<>();
        mAssignedTasks = null;

        mSteps = steps;
        mDocuments = documents;
        stepsJSON = FokoudModelConverter.toDAOProjectSteps(steps);
        documentsJSON = FokoudModelConverter.toDAODocuments(documents);
    }

    // endregion

    // region storage

    /**
     * Writes the cached lists (steps, tasks, assigned tasks, documents) that were read, with
     * their changes, back to their JSON columns.
     */
    private void writeCachesToJSON() {
        if (mSteps != null) {
            stepsJSON = FokoudModelConverter.toDAOProjectSteps(mSteps);
        }
        if (mTasks != null) {
            tasksJSON = FokoudModelConverter.toJSON(mTasks);
        }
        if (mAssignedTasks != null) {
            assignedTasksJSON = FokoudModelConverter.toJSON(mAssignedTasks);
        }
        if (mDocuments != null) {
            documentsJSON = FokoudModelConverter.toDAODocuments(mDocuments);
        }
    }

    public void insert(ContentResolver contentResolver) {
        writeCachesToJSON();
        Uri insertUri = contentResolver.insert(uri(), toContentValues());
        setId(insertUri.getLastPathSegment());
    }

    /**
     * Updates the row with this id. A project that is not stored yet (for example one the server
     * has just created) is inserted.
     */
    public void update(ContentResolver contentResolver) {
        writeCachesToJSON();
        int updated = getId() == null ? 0 : contentResolver.update(uri(), toContentValues(), "ID = ?", new String[]{getId()});
        if (updated == 0) {
            Uri insertUri = contentResolver.insert(uri(), toContentValues());
            setId(insertUri.getLastPathSegment());
        }
    }

    public void insertOrUpdate(ContentResolver contentResolver) {
        if (getId() != null && getProjectWithId(getId(), contentResolver) != null) {
            update(contentResolver);
        } else {
            insert(contentResolver);
        }
    }

    /**
     * Makes the project active again and stores it (after the post that completed it is removed).
     */
    public void reactivate(ContentResolver contentResolver) {
        setStatus(STATUS_ACTIVE);
        update(contentResolver);
    }

    public void delete(ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ProjectDao.Properties.Id, getId());
        deleteWithQuery(uri(), queryBuilder, contentResolver);
    }

    public static Project getProjectWithId(String projectId, ContentResolver contentResolver) {
        if (projectId == null) {
            return null;
        }
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ProjectDao.Properties.Id, projectId);
        List<Project> found = getProjectListWithQuery(queryBuilder, contentResolver);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The projects of the channel, newest first.
     */
    public static List<Project> getProjects(String channelId, ContentResolver contentResolver) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.eq(ProjectDao.Properties.ChannelId, channelId);
        queryBuilder.orderDesc(ProjectDao.Properties.CreatedAt);
        return getProjectListWithQuery(queryBuilder, contentResolver);
    }

    private static List<Project> getProjectListWithQuery(QueryBuilder queryBuilder, ContentResolver contentResolver) {
        List<Project> list = new ArrayList<>();
        Cursor cursor = getCursorForQuery(uri(), queryBuilder, contentResolver);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(ProjectDao.staticReadEntity(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Parses json with parser; missing or invalid JSON gives a new empty list.
     */
    private static <T> List<T> parseList(String json, ListParser<T> parser) {
        List<T> list = null;
        if (json != null && !json.isEmpty()) {
            try {
                list = parser.parse();
            } catch (JsonSyntaxException e) {
                Logger.e("Invalid JSON:", e);
            }
        }
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    private interface ListParser<T> {
        List<T> parse();
    }

    @Override
    public String toString() {
        return getName();
    }

    // endregion
    // KEEP METHODS END
}
