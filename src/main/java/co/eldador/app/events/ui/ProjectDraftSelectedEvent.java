package co.eldador.app.events.ui;

import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * Carries the task draft the user picked, with its project.
 */
public class ProjectDraftSelectedEvent {

    Project mProject;
    private Task mTask;

    public ProjectDraftSelectedEvent(Project project, Task task) {
        mProject = project;
        mTask = task;
    }

    public Task getTask() {
        return mTask;
    }
}
