package co.eldador.app.commands.project;

import co.eldador.app.commands.Command;
import co.eldador.app.events.project.StepEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;

/**
 * Tags a step photo with a place, or removes its place when the place id is null, then posts
 * StepImageLocationEditedEvent so the step is drawn again.
 */
public class StepImageEditLocationCommand implements Command {

    Task mTask;
    Task.ResultStep mResultStep;
    Project.ProjectStep mStep;
    String mPlaceId;

    public StepImageEditLocationCommand(Task task, Task.ResultStep resultStep, Project.ProjectStep step, String placeId) {
        mTask = task;
        mResultStep = resultStep;
        mStep = step;
        mPlaceId = placeId;
    }

    @Override
    public void execute() {
        if (mResultStep == null) {
            return;
        }

        mResultStep.setPlaceId(mPlaceId);

        EventBus.getDefault().post(new StepImageLocationEditedEvent(mTask, mResultStep, mStep));
    }

    /**
     * The place of a step photo changed.
     */
    public static class StepImageLocationEditedEvent extends StepEvent {

        public StepImageLocationEditedEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
            super(task, resultStep, step);
        }
    }
}
