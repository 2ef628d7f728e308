package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when the user asks to add an image to a step
 */
public class StepImageAddClickedEvent extends StepEvent {

    private boolean mTestUploadFail;

    /**
     * testUploadFail is a test switch handed on to the image upload so that it fails.
     */
    public StepImageAddClickedEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step, boolean testUploadFail) {
        super(task, resultStep, step);
        mTestUploadFail = testUploadFail;
    }

    public boolean getTestUploadFail() {
        return mTestUploadFail;
    }
}
