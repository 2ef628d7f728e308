/*
 * Models a task with its owner, invitation, project, community and post links, a status string, a
 * format version, and an ordered list of ResultStep entries, with one or more entries per project
 * step. Most methods read or edit that list through getResultSteps, which creates it on first use,
 * so callers never get null. Status checks compare fixed strings: the task's status drives
 * isNotStarted through isCompleted, and each step's status drives the approval checks. Getters
 * marked with fastjson's @JSONField(serialize = false) are derived values kept out of the JSON
 * output.
 */
package co.eldador.app.fokoud.models;

import android.content.Context;

import co.eldador.app.dao.Entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * FokoudEntity supplies the id field that the constructor sets, and the two conversion hooks below
 * implement RestObject.
 */
public class Task extends FokoudEntity implements RestObject {
    /**
     * Each id field sits beside its matching object (user, invitation, project), and the setters
     * store them independently, so an id and its object can disagree.
     */
    private String userId;
    private User user;
    private String invitationId;
    private Invitation invitation;
    /**
     * The is* checks below compare this against 'active', 'inProgress', 'inReview', 'needsChanges'
     * and 'completed'; null counts as not started.
     */
    private String status;
    private String projectId;
    private Project project;
    private String communityId;
    private String postId;
    private String label;
    /**
     * May be null until first read, because getResultSteps replaces null with an empty list.
     */
    private List<ResultStep> resultSteps;
    private Date firstSeenAt;
    private Date startedAt;
    /**
     * Read by isSupportedVersion, where null is treated as supported.
     */
    private Integer version;


    /**
     * Sets the inherited id after the superclass constructor runs; every field declared here
     * starts null.
     */
    public Task(String id) {
        super();
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }

    public String getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }

    public Invitation getInvitation() { return invitation; }
    public void setInvitation(Invitation invitation) { this.invitation = invitation; }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Creates and stores the list on the first call, including after setResultSteps(null), so the
     * returned list is live and adding to it changes the task.
     */
    public List<ResultStep> getResultSteps() {
        if (this.resultSteps == null) {
            this.resultSteps = new ArrayList<>();
        }
        return this.resultSteps;
    }

    public void setResultSteps(List<ResultStep> resultSteps) {
        this.resultSteps = resultSteps;
    }

    public Date getFirstSeenAt() {
        return firstSeenAt;
    }
    public void setFirstSeenAt(Date firstSeenAt) {
        this.firstSeenAt = firstSeenAt;
    }

    public Date getStartedAt() {
        return startedAt;
    }
    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public Integer getVersion() {
        return version;
    }
    public void setVersion(Integer version) {
        this.version = version;
    }

    /**
     * Does nothing because a parsed task needs no adjustment, and beforeConversionToJson returns
     * the task itself, so it is converted as is.
     */
    public void afterConversionFromJson() { }

    public Object beforeConversionToJson() {
        return this;
    }

    /**
     * Removes any step that is the same object or shares its id, then appends the new one, so
     * adding replaces an older copy and moves it to the end. Example: with steps A, B, C, adding
     * B2 that carries B's id leaves A, C, B2.
     */
    public void addResultStep(ResultStep resultStep) {
        removeResultStep(resultStep);
        getResultSteps().add(resultStep);
    }

    public void removeResultStep(ResultStep resultStep) {
        // Walks backwards so that removing index i does not shift the indices still to visit.
        // Every step with a matching id is removed, not only the first. A stored step with a null
        // id matches only the same step.
        for (int i = getResultSteps().size() - 1; i >= 0; i--) {
            if (getResultSteps().get(i) == resultStep
                    || (getResultSteps().get(i).getId() != null && getResultSteps().get(i).getId().equals(resultStep.getId()))) {
                getResultSteps().remove(i);
            }
        }
    }

    /**
     * Gives the step's position among the steps that share its stepId, in list order, not its
     * position in the whole list. Example: with steps A(s1), B(s2), C(s1), the sublist for C is A,
     * C and the result is 1. Returns 0 when the step's id is null or no id matches, the same value
     * as for the first entry.
     */
    @JSONField(serialize = false)
    public int getResultStepIndex(ResultStep forResultStep) {
        List<ResultStep> resultSteps = getResultStepsByProjectStepId(forResultStep.getStepId());

        for (int i = 0; i < resultSteps.size(); i++) {
            if (forResultStep.getId() != null && forResultStep.getId().equals(resultSteps.get(i).getId())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds a new list, so changing the result leaves the task unchanged; a null stepId matches
     * nothing because stored steps with null step ids are skipped.
     */
    @JSONField(serialize = false)
    public List<ResultStep> getResultStepsByProjectStepId(String stepId) {
        List<ResultStep> returnValue = new ArrayList<>();
        if (this.getResultSteps() != null) {
            for (ResultStep resultStep : this.getResultSteps()) {
                if (resultStep.getStepId() != null && resultStep.getStepId().equals(stepId)) {
                    returnValue.add(resultStep);
                }
            }
        }

        return returnValue;
    }

    /**
     * Returns the first step whose id equals the given id, or null; stored steps with a null id
     * never match.
     */
    @JSONField(serialize = false)
    public ResultStep getResultStep(String id) {
        List<ResultStep> returnValue = new ArrayList<>();
        if (this.getResultSteps() != null) {
            for (ResultStep resultStep : this.getResultSteps()) {
                if (resultStep.getId() != null && resultStep.getId().equals(id)) {
                    return resultStep;
                }
            }
        }

        return null;
    }

    /**
     * Matches through getFilePathOrFileUrl, so a step that has a local path is compared by that
     * path even if it also has a remote URL. Returns the first match, or null.
     */
    @JSONField(serialize = false)
    public ResultStep getResultStepsByImagePath(String imagePath) {
        for (ResultStep resultStep : getResultSteps()) {
            if (resultStep.getFilePathOrFileUrl() != null && resultStep.getFilePathOrFileUrl().equals(imagePath)) {
                return resultStep;
            }
        }
        return null;
    }

    /**
     * A null status counts as not started, the same as 'active'; the other checks need a non-null
     * exact match.
     */
    @JSONField(serialize = false)
    public boolean isNotStarted() {
        return getStatus() == null || getStatus().equals("active");
    }

    @JSONField(serialize = false)
    public boolean isInProgress() {
        return getStatus() != null && getStatus().equals("inProgress");
    }

    @JSONField(serialize = false)
    public boolean isInReview() {
        return getStatus() != null && getStatus().equals("inReview");
    }

    @JSONField(serialize = false)
    public boolean needsChanges() {
        return getStatus() != null && getStatus().equals("needsChanges");
    }

    @JSONField(serialize = false)
    public boolean isCompleted() {
        return getStatus() != null && getStatus().equals("completed");
    }

    /**
     * False on an empty list.
     */
    @JSONField(serialize = false)
    public boolean hasApprovedStep() {
        for (ResultStep resultStep : getResultSteps()) {
            if (resultStep.isApproved()) {
                return true;
            }
        }

        return false;
    }

    /**
     * False on an empty list, as with hasApprovedStep.
     */
    @JSONField(serialize = false)
    public boolean hasDisapprovedStep() {
        for (ResultStep resultStep : getResultSteps()) {
            if (resultStep.isDisapproved()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks each step that is not approved, including neutral, disapproved and null-status ones,
     * by looking up the post tied to this task's postId and the step's stepId. Returns true at the
     * first such post with zero comments; steps with no post found are passed over.
     */
    @JSONField(serialize = false)
    public boolean hasNeutralOrDisapprovedStepWithNoComments(Context context) {
        for (ResultStep resultStep : getResultSteps()) {
            if (!resultStep.isApproved()) {
                co.eldador.app.dao.Post post = co.eldador.app.dao.Post.getContainerItemPostForProjectStep(getPostId(), resultStep.getStepId(), context.getContentResolver());
                if (post != null && post.getCommentCount() == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True for an empty list, since no step fails the check.
     */
    @JSONField(serialize = false)
    public boolean isAllStepsApproved() {
        for (ResultStep resultStep : getResultSteps()) {
            if (!resultStep.isApproved()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Also true for an empty list, so a task with no steps is both all-approved and
     * all-disapproved.
     */
    @JSONField(serialize = false)
    public boolean isAllStepsDisapproved() {
        for (ResultStep resultStep : getResultSteps()) {
            if (!resultStep.isDisapproved()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the id to null on each step whose id Entity.isUUID accepts, such as the random ids the
     * ResultStep constructor assigns; other ids stay.
     */
    public void removeResultStepLocalIds() {
        for (ResultStep resultStep : getResultSteps()) {
            if (resultStep.isLocalId()) {
                resultStep.setId(null);
            }
        }
    }

    /**
     * Null counts as supported; otherwise the version must be 7 or lower, so 7 passes and 8 fails.
     */
    public boolean isSupportedVersion() {
        return getVersion() == null || getVersion() <= 7;
    }

    /**
     * One answer to a project step, linked by stepId; several steps may share a stepId and are
     * told apart by id.
     */
    public static class ResultStep {
       private String id;
       private String stepId;
       private String content;
       private String value;
       private String fileId;
       private List<Document> documentInfos;
       /**
        * The checks below compare this against 'approved', 'disapproved' and 'neutral'; null
        * matches none of them.
        */
       private String status;
       /**
        * Takes precedence over the file's original URL in getFilePathOrFileUrl.
        */
       private String filePath;
       private boolean skipped;
       private HashMap<String, Boolean> choices;
       private File file;
       private List<Hashtag> hashtags;
       private List<Mention> mentions;
       private String placeId;
       private boolean retry;
       private int fileUploadProgress;


        /**
         * Each new step gets a random UUID id, so isLocalId stays true until setId replaces it.
         */
        public ResultStep() {
            this.setId(UUID.randomUUID().toString());
        }

        public String getId() {
            return id;
        }
        public void setId(String id) {
            this.id = id;
        }

        public String getStepId() {
            return stepId;
        }
        public void setStepId(String stepId) {
            this.stepId = stepId;
        }

        public String getContent() {
            return content;
        }
        public void setContent(String content) {
            this.content = content;
        }

        public String getValue() {
            return value;
        }
        public void setValue(String value) {
            this.value = value;
        }

        public List<Hashtag> getHashtags() {
            return hashtags;
        }

        public void setHashtags(List<Hashtag> hashtags) {
            this.hashtags = hashtags;
        }

        public List<Mention> getMentions() { return mentions; }

        public void setMentions(List<Mention> mentions) {
            this.mentions = mentions;
        }

        public String getPlaceId() {
            return placeId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public String getFileId() {
            return fileId;
        }
        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public List<Document> getDocumentInfos() {
            return documentInfos;
        }
        public void setDocumentInfos(List<Document> documentInfos) {
            this.documentInfos = documentInfos;
        }

        public String getStatus() {
            return status;
        }
        public void setStatus(String status) {
            this.status = status;
        }

        public String getFilePath() {
            return filePath;
        }
        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public HashMap<String, Boolean> getChoices() {
            return choices;
        }
        public void setChoices(HashMap<String, Boolean> choices) {
            this.choices = choices;
        }

        public File getFile() {
            return file;
        }
        public void setFile(File file) {
            this.file = file;
        }

        public boolean getRetry() { return retry; }
        public void setRetry(boolean retry) { this.retry = retry; }

        public int getFileUploadProgress() { return fileUploadProgress; }
        public void setFileUploadProgress(int fileUploadProgress) { this.fileUploadProgress = fileUploadProgress; }

        /**
         * True for either a remote original URL or a local path; a file without an original URL
         * does not count.
         */
        @JSONField(serialize = false)
        public boolean hasFile() {
            return (getFile() != null && getFile().getOriginal() != null && getFile().getOriginal().getUrl() != null) || getFilePath() != null;
        }

        /**
         * Prefers the local path, then the original's URL, and returns null when the file or its
         * original is missing.
         */
        @JSONField(serialize = false)
        public String getFilePathOrFileUrl() {
            if (getFilePath() != null) {
                return getFilePath();
            } else if (getFile() != null && getFile().getOriginal() != null) {
                return getFile().getOriginal().getUrl();
            }
            return null;
        }

        /**
         * True only for a non-null fileId that Entity.isUUID rejects, so a UUID-shaped fileId
         * counts as not uploaded.
         */
        @JSONField(serialize = false)
        public boolean isUploaded() {
            return getFileId() != null && !Entity.isUUID(getFileId());
        }

        @JSONField(serialize = false)
        public boolean isLocalId() {
            return getId() != null && Entity.isUUID(getId());
        }

        @JSONField(serialize = false)
        public boolean isApproved() {
            return getStatus() != null && getStatus().equals("approved");
        }

        @JSONField(serialize = false)
        public boolean isDisapproved() {
            return getStatus() != null && getStatus().equals("disapproved");
        }

        /**
         * True for any non-null status other than 'neutral', including 'approved', 'disapproved'
         * and any other string; a null status gives false.
         */
        @JSONField(serialize = false)
        public boolean hasReaction() {
            return getStatus() != null && !getStatus().equals("neutral");
        }

        public boolean isSkipped() {
            return skipped;
        }

        public void setSkipped(boolean skipped) {
            this.skipped = skipped;
        }
    }
}
