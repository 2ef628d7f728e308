package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when the action of a step has been toggled
 */
public class StepActionToggledEvent extends StepEvent {

    /**
     * Adds no state to StepEvent; listeners tell it apart only by its type.
     */
    public StepActionToggledEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        super(task, resultStep, step);
    }
}
