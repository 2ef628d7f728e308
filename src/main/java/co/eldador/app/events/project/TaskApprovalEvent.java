package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Task;

/**
 * created when a task or one of its steps has been approved
 */
public class TaskApprovalEvent {

    Task mTask;

    public TaskApprovalEvent(Task task) {
        mTask = task;
    }
}
