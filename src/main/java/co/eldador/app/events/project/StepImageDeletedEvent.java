package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when the image of a step has been deleted
 */
public class StepImageDeletedEvent extends StepEvent {

    /**
     * Adds no state to StepEvent; listeners tell it apart only by its type.
     */
    public StepImageDeletedEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        super(task, resultStep, step);
    }
}
