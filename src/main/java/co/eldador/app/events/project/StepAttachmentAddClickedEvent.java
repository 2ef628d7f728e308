package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when the user asks to add an attachment to a step
 */
public class StepAttachmentAddClickedEvent extends StepEvent {

    /**
     * Adds no state to StepEvent; listeners tell it apart only by its type.
     */
    public StepAttachmentAddClickedEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        super(task, resultStep, step);
    }
}
