package co.eldador.app.events.project;

import co.eldador.app.tasks.GenericTask;

/**
 * created when saving a task draft fails.
 * Posted by AsyncExecutor as a failure event type, hence the public (Throwable) constructor.
 */
public class TaskDraftSaveFailedEvent extends GenericTask.ExceptionEvent {

    public TaskDraftSaveFailedEvent(Throwable t) {
        super(t);
    }
}
