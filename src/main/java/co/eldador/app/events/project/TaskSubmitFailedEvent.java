package co.eldador.app.events.project;

import co.eldador.app.tasks.GenericTask;

/**
 * created when submitting a task fails.
 * Posted by AsyncExecutor as a failure event type, hence the public (Throwable) constructor.
 */
public class TaskSubmitFailedEvent extends GenericTask.ExceptionEvent {

    public TaskSubmitFailedEvent(Throwable t) {
        super(t);
    }
}
