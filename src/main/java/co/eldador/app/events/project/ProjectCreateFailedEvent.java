package co.eldador.app.events.project;

import co.eldador.app.tasks.GenericTask;

/**
 * created when creating a project fails.
 * Posted by AsyncExecutor as a failure event type, hence the public (Throwable) constructor.
 */
public class ProjectCreateFailedEvent extends GenericTask.ExceptionEvent {

    public ProjectCreateFailedEvent(Throwable t) {
        super(t);
    }
}
