package co.eldador.app.events.project;

import co.eldador.app.dao.Project;

/**
 * created when one page of a project's assigned tasks with a given status
 * has been synced
 */
public class ProjectAssigneesSyncedEvent extends ProjectEvent {

    private String mStatus;
    boolean mIsFirstPage;

    /**
     * The status names the task list that was synced, e.g. "active" or "inReview".
     */
    public ProjectAssigneesSyncedEvent(Project project, String status, boolean isFirstPage) {
        super(project);
        mStatus = status;
        mIsFirstPage = isFirstPage;
    }

    public String getStatus() {
        return mStatus;
    }
}
