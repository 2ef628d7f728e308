package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * A row about a project and one of its tasks: the action bar, the tab bar, the banner and the
 * draft entries. The task may be null when the user has none in this project.
 */
public class TaskDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Project mProject;

    public TaskDataModel(Project project, Task task, ItemType itemType) {
        super(task, itemType);

        mProject = project;
    }

    public Project getProject() {
        return mProject;
    }

    public Task getTask() {
        return (Task) mData;
    }

    public void setTask(Task task) {
        mData = task;
    }
}
