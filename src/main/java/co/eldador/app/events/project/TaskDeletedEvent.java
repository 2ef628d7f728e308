package co.eldador.app.events.project;

import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when a task has been deleted
 */
public class TaskDeletedEvent extends TaskEvent {

    /**
     * Adds no state to TaskEvent; listeners tell it apart only by its type.
     */
    public TaskDeletedEvent(Project project, Task task) {
        super(project, task);
    }
}
