package co.eldador.app.fokoud.models;

import java.util.Date;
import java.util.List;

/**
 * One row of a My Tasks list. idType says whether id names a "project" or a "task"; roles are the
 * current user's roles on it (e.g. "assignee", "approver", "creator"), and deeplink opens it.
 * Both conversion hooks do nothing; RestConverter runs them on each element of a list.
 */
public class TaskItem implements RestObject {

    private String id;
    private String idType;
    private String name;
    private String status;
    private List<String> roles;
    private List<Participant> participants;
    private boolean isRecurring;
    private boolean isApproval;
    private boolean isMultiComplete;
    private boolean isPrivate;
    private boolean hasUpdates;
    private String deeplink;
    private Date dueAt;
    private Date startAt;
    private Date endAt;
    private Project.ProjectStatusDetails statusDetails;

    public String getId() {
        return id;
    }

    public String getIdType() {
        return idType;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getRoles() {
        return roles;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public boolean getIsRecurring() {
        return isRecurring;
    }

    public boolean getIsApproval() {
        return isApproval;
    }

    public boolean getIsMultiComplete() {
        return isMultiComplete;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public boolean getHasUpdates() {
        return hasUpdates;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public Date getDueAt() {
        return dueAt;
    }

    public Date getStartAt() {
        return startAt;
    }

    public Date getEndAt() {
        return endAt;
    }

    public Project.ProjectStatusDetails getStatusDetails() {
        return statusDetails;
    }

    /**
     * Another person on the task, with their roles on it.
     */
    public static class Participant {

        private String name;
        private List<String> roles;

        public String getName() {
            return name;
        }

        public List<String> getRoles() {
            return roles;
        }
    }

    @Override
    public Object beforeConversionToJson() {
        return this;
    }

    @Override
    public void afterConversionFromJson() {
    }
}
