package co.eldador.app.events.project;

import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * Base class of the events about one task of a project; carries both.
 */
public class TaskEvent {

    private Project mProject;
    private Task mTask;

    public TaskEvent(Project project, Task task) {
        mProject = project;
        mTask = task;
    }

    public Project getProject() {
        return mProject;
    }

    public Task getTask() {
        return mTask;
    }
}
