package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when the user asks to set the location of a step's image
 */
public class StepImageLocationClickedEvent extends StepEvent {

    /**
     * Adds no state to StepEvent; listeners tell it apart only by its type.
     */
    public StepImageLocationClickedEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        super(task, resultStep, step);
    }
}
