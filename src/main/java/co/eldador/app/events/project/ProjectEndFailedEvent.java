package co.eldador.app.events.project;

import co.eldador.app.tasks.GenericTask;

/**
 * created when ending or terminating a project fails.
 * Posted by AsyncExecutor as a failure event type, hence the public (Throwable) constructor.
 */
public class ProjectEndFailedEvent extends GenericTask.ExceptionEvent {

    public ProjectEndFailedEvent(Throwable t) {
        super(t);
    }
}
