package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * Base class of the events about one step of a task: the task, its result
 * step and the project step it answers. Subscribers tell subclasses apart with instanceof.
 */
public class StepEvent {

    private Task mTask;
    private Task.ResultStep mResultStep;
    private Project.ProjectStep mStep;

    public StepEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        mTask = task;
        mResultStep = resultStep;
        mStep = step;
    }

    public Task getTask() {
        return mTask;
    }

    public Task.ResultStep getResultStep() {
        return mResultStep;
    }

    public Project.ProjectStep getStep() {
        return mStep;
    }
}
