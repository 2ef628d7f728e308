package co.eldador.app.events.project;

import co.eldador.app.tasks.GenericTask;

/**
 * created when saving a project fails.
 * Posted by AsyncExecutor as a failure event type, hence the public (Throwable) constructor.
 */
public class ProjectSaveErrorEvent extends GenericTask.ExceptionEvent {

    public ProjectSaveErrorEvent(Throwable t) {
        super(t);
    }
}
