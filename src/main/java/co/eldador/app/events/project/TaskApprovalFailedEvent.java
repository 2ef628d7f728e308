package co.eldador.app.events.project;

import co.eldador.app.tasks.GenericTask;

/**
 * created when approving a task or a task step fails.
 * Posted by AsyncExecutor as a failure event type, hence the public (Throwable) constructor.
 */
public class TaskApprovalFailedEvent extends GenericTask.ExceptionEvent {

    public TaskApprovalFailedEvent(Throwable t) {
        super(t);
    }
}
