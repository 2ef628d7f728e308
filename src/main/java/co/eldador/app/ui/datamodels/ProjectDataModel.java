package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Project;

/**
 * A row about a whole project: the feed card, the project screen's texts and pickers, the
 * progress headers (which also know whether their assignees are shown) and the dashboard rows
 * for one task status ("completed", "needsChanges", "inReview", "inProgress" or "notStarted").
 */
public class ProjectDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private String mTaskStatus;
    private boolean mIsOpen = false;

    public ProjectDataModel(Project project, ItemType itemType) {
        super(project, itemType);
    }

    /**
     * For a progress header: isOpen tells whether the assignees below it are shown.
     */
    public ProjectDataModel(Project project, boolean isOpen, ItemType itemType) {
        super(project, itemType);

        mIsOpen = isOpen;
    }

    /**
     * For a dashboard row about the tasks in one status.
     */
    public ProjectDataModel(Project project, String taskStatus, ItemType itemType) {
        super(project, itemType);

        mTaskStatus = taskStatus;
    }

    public Project getProject() {
        return (Project) mData;
    }

    /**
     * Swaps the project in place, so the row keeps its position.
     */
    public void setProject(Project project) {
        mData = project;
    }

    public String getTaskStatus() {
        return mTaskStatus;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setOpen(boolean isOpen) {
        mIsOpen = isOpen;
    }
}
