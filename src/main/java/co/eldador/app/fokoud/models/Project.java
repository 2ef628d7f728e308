package co.eldador.app.fokoud.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A project (a task list sent to assignees) as the server sends it, and the body that creates or
 * updates one. steps are what each assignee answers; statusDetails counts the assignees' tasks by
 * state. The fields beyond the ones the screens read are the ones the local project table keeps
 * (see FokoudModelConverter).
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class Project extends FokoudEntity implements RestObject {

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
    private boolean requireApproval;
    private boolean isMultiComplete;
    private Map<String, Object> recurrence;
    private List<Map<String, Object>> reminders;
    private Date dueAt;
    private Date startAt;
    private List<ProjectStep> steps;
    private List<Task> tasks;
    private List<Document> documents;
    private List<Hashtag> hashtags;
    private List<Mention> mentions;
    private String resultContext;
    private List<Hashtag> resultHashtags;
    private ProjectStatusDetails statusDetails;
    private List<Invitation> invitees;
    private Integer version;
    private List<String> roles;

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

    /**
     * For example "active" or "closed"; null on a project not yet created.
     */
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

    public boolean getRequireApproval() {
        return requireApproval;
    }

    public void setRequireApproval(boolean requireApproval) {
        this.requireApproval = requireApproval;
    }

    public boolean getIsMultiComplete() {
        return isMultiComplete;
    }

    public void setIsMultiComplete(boolean isMultiComplete) {
        this.isMultiComplete = isMultiComplete;
    }

    /**
     * The repeat rule as the server sends it; null for a one-off project.
     */
    public Map<String, Object> getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(Map<String, Object> recurrence) {
        this.recurrence = recurrence;
    }

    /**
     * The reminder rules as the server sends them; null when there are none.
     */
    public List<Map<String, Object>> getReminders() {
        return reminders;
    }

    public void setReminders(List<Map<String, Object>> reminders) {
        this.reminders = reminders;
    }

    public Date getDueAt() {
        return dueAt;
    }

    public void setDueAt(Date dueAt) {
        this.dueAt = dueAt;
    }

    public Date getStartAt() {
        return startAt;
    }

    public void setStartAt(Date startAt) {
        this.startAt = startAt;
    }

    public List<ProjectStep> getSteps() {
        return steps;
    }

    public void setSteps(List<ProjectStep> steps) {
        this.steps = steps;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public void setDocuments(List<Document> documents) {
        this.documents = documents;
    }

    public List<Hashtag> getHashtags() {
        return hashtags;
    }

    public void setHashtags(List<Hashtag> hashtags) {
        this.hashtags = hashtags;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public void setMentions(List<Mention> mentions) {
        this.mentions = mentions;
    }

    public String getResultContext() {
        return resultContext;
    }

    public void setResultContext(String resultContext) {
        this.resultContext = resultContext;
    }

    public List<Hashtag> getResultHashtags() {
        return resultHashtags;
    }

    public void setResultHashtags(List<Hashtag> resultHashtags) {
        this.resultHashtags = resultHashtags;
    }

    public ProjectStatusDetails getStatusDetails() {
        return statusDetails;
    }

    public void setStatusDetails(ProjectStatusDetails statusDetails) {
        this.statusDetails = statusDetails;
    }

    /**
     * Only sent when a project is created: who gets a task.
     */
    public List<Invitation> getInvitees() {
        return invitees;
    }

    public void setInvitees(List<Invitation> invitees) {
        this.invitees = invitees;
    }

    /**
     * Format version of the project; newer versions than the app knows are not edited.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }

    /**
     * The current user's roles on the project, for example "creator", "manager", "observer",
     * "approver" or "assignee"; sent by the server only.
     */
    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    /**
     * One step of a project: what an assignee must do or answer. type is a {@link Types} name;
     * select steps offer choices, and subType refines select ("multi") and text ("numeric") steps.
     * Parcelable so the step editor can receive it as an argument; the parcel keeps every field.
     */
    public static class ProjectStep implements Parcelable {

        public enum Types {
            action,
            attachment,
            image,
            select,
            text
        }

        private String id;
        private String type;
        private String description;
        private boolean required;
        private List<ProjectStepChoice> choices;
        private ProjectStepSubType subType;

        public ProjectStep() {
        }

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }

        /**
         * The stored list itself, or null when the step has no choices.
         */
        public List<ProjectStepChoice> getChoices() {
            return choices;
        }

        public void setChoices(List<ProjectStepChoice> choices) {
            this.choices = choices;
        }

        public ProjectStepSubType getSubType() {
            return subType;
        }

        public void setSubType(ProjectStepSubType subType) {
            this.subType = subType;
        }

        /**
         * Removes the choice at index; an index outside the list, or a step without choices, is
         * ignored.
         */
        public void removeChoice(int index) {
            if (choices != null && index >= 0 && index < choices.size()) {
                choices.remove(index);
            }
        }

        @JSONField(serialize = false)
        public boolean isActionStep() {
            return isType(Types.action);
        }

        @JSONField(serialize = false)
        public boolean isAttachmentStep() {
            return isType(Types.attachment);
        }

        @JSONField(serialize = false)
        public boolean isImageStep() {
            return isType(Types.image);
        }

        @JSONField(serialize = false)
        public boolean isSurveyStep() {
            return isType(Types.select);
        }

        @JSONField(serialize = false)
        public boolean isTextStep() {
            return isType(Types.text);
        }

        /**
         * A select step whose sub-type is "multi".
         */
        @JSONField(serialize = false)
        public boolean isMultiSurveyStep() {
            return isSurveyStep() && hasSubType("multi");
        }

        /**
         * A text step whose sub-type is "numeric".
         */
        @JSONField(serialize = false)
        public boolean isNumericTextStep() {
            return isTextStep() && hasSubType("numeric");
        }

        /**
         * A step needs a description that is not blank; a select step also needs at least one
         * choice, each with a description that is not blank.
         */
        @JSONField(serialize = false)
        public boolean isValid() {
            if (isBlank(description)) {
                return false;
            }
            if (isSurveyStep()) {
                if (choices == null || choices.isEmpty()) {
                    return false;
                }
                for (ProjectStepChoice choice : choices) {
                    if (choice == null || isBlank(choice.getDescription())) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean isType(Types stepType) {
            return stepType.name().equals(type);
        }

        private boolean hasSubType(String subTypeName) {
            return subType != null && subTypeName.equals(subType.getType());
        }

        private static boolean isBlank(String text) {
            return text == null || text.trim().isEmpty();
        }

        protected ProjectStep(Parcel in) {
            id = in.readString();
            type = in.readString();
            description = in.readString();
            required = in.readByte() == 1;
            choices = in.createTypedArrayList(ProjectStepChoice.CREATOR);
            String subTypeName = in.readString();
            if (subTypeName != null) {
                subType = new ProjectStepSubType();
                subType.setType(subTypeName);
            }
        }

        public static final Creator<ProjectStep> CREATOR = new Creator<ProjectStep>() {
            @Override
            public ProjectStep createFromParcel(Parcel in) {
                return new ProjectStep(in);
            }

            @Override
            public ProjectStep[] newArray(int size) {
                return new ProjectStep[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The sub-type goes out as its type name only, so a sub-type with a null name comes back
         * as no sub-type.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(type);
            dest.writeString(description);
            dest.writeByte((byte) (required ? 1 : 0));
            dest.writeTypedList(choices);
            dest.writeString(subType == null ? null : subType.getType());
        }
    }

    /**
     * One answer offered by a select step, shown in its colour (a "#RRGGBB" text).
     */
    public static class ProjectStepChoice implements Parcelable {

        /**
         * Colours given to new choices in order; the list repeats after the last one.
         */
        private static final String[] COLORS = {
                "#4CAF50", "#F44336", "#2196F3", "#FF9800", "#9C27B0", "#00BCD4", "#FFC107", "#795548"
        };

        private String id;
        private String description;
        private String color;

        public ProjectStepChoice() {
        }

        /**
         * A new choice at position index, coloured from the palette.
         */
        public ProjectStepChoice(int index) {
            this.color = getColor(index);
        }

        /**
         * The palette colour for position index; index 8 gives the same colour as index 0.
         */
        public static String getColor(int index) {
            return COLORS[Math.abs(index) % COLORS.length];
        }

        public String getId() {
            return id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        protected ProjectStepChoice(Parcel in) {
            id = in.readString();
            description = in.readString();
            color = in.readString();
        }

        public static final Creator<ProjectStepChoice> CREATOR = new Creator<ProjectStepChoice>() {
            @Override
            public ProjectStepChoice createFromParcel(Parcel in) {
                return new ProjectStepChoice(in);
            }

            @Override
            public ProjectStepChoice[] newArray(int size) {
                return new ProjectStepChoice[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(description);
            dest.writeString(color);
        }
    }

    /**
     * Counts of a project's tasks and assignees by state. Missing counts read as 0. The app
     * adjusts the counts itself after a local change, before the server sends new ones.
     */
    public static class ProjectStatusDetails {

        private int totalTasks;
        private int totalAssignees;
        private int totalNotStartedAssignees;
        private int totalInProgressTasks;
        private int totalInReviewTasks;
        private int totalNeedsChangesTasks;
        private int totalCompletedTasks;
        private int totalApprovedTasks;
        private int totalNotCompletedTasks;

        public int getTotalTasks() {
            return totalTasks;
        }

        public int getTotalAssignees() {
            return totalAssignees;
        }

        public int getTotalNotStartedAssignees() {
            return totalNotStartedAssignees;
        }

        public int getTotalInProgressTasks() {
            return totalInProgressTasks;
        }

        public void setTotalInProgressTasks(int totalInProgressTasks) {
            this.totalInProgressTasks = totalInProgressTasks;
        }

        public int getTotalInReviewTasks() {
            return totalInReviewTasks;
        }

        public void setTotalInReviewTasks(int totalInReviewTasks) {
            this.totalInReviewTasks = totalInReviewTasks;
        }

        public int getTotalNeedsChangesTasks() {
            return totalNeedsChangesTasks;
        }

        public void setTotalNeedsChangesTasks(int totalNeedsChangesTasks) {
            this.totalNeedsChangesTasks = totalNeedsChangesTasks;
        }

        public int getTotalCompletedTasks() {
            return totalCompletedTasks;
        }

        public void setTotalCompletedTasks(int totalCompletedTasks) {
            this.totalCompletedTasks = totalCompletedTasks;
        }

        public int getTotalApprovedTasks() {
            return totalApprovedTasks;
        }

        public int getTotalNotCompletedTasks() {
            return totalNotCompletedTasks;
        }
    }
}
