package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when the text of a step has been edited
 */
public class StepTextEditedEvent extends StepEvent {

    /**
     * Adds no state to StepEvent; listeners tell it apart only by its type.
     */
    public StepTextEditedEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        super(task, resultStep, step);
    }
}
