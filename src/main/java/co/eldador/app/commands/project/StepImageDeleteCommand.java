/*
 * Removes the image from a task's result step, then makes sure the project step still has a result
 * step on the task, adding a skipped one when none remain, and posts StepImageDeletedEvent with
 * whichever result step is left, which may be null.
 */
package co.eldador.app.commands.project;

import co.eldador.app.commands.Command;
import co.eldador.app.events.project.StepImageDeletedEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;

public class StepImageDeleteCommand implements Command {

    Task mTask;
    Task.ResultStep mResultStep;
    Project.ProjectStep mStep;

    public StepImageDeleteCommand(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        mTask = task;
        mResultStep = resultStep;
        mStep = step;
    }

    @Override
    public void execute() {
        if(mResultStep != null) {
                // if result step is Disapproved, we should remove it, because we need to upload it again anyway
                // also keep the step on task if it is the only one left

            if (mResultStep.isDisapproved() && mTask.getResultStepsByProjectStepId(mStep.getId()).size() == 1) {
                // The kept step is emptied rather than removed: skipped, with no file id, file or
                // path.
                mResultStep.setSkipped(true);
                mResultStep.setFileId(null);
                mResultStep.setFile(null);
                mResultStep.setFilePath(null);
            } else {
                mTask.removeResultStep(mResultStep);
                // Nulled so that, when other result steps remain for this project step, the event
                // carries null instead of the removed step.
                mResultStep = null;
            }
        }

        // Example: a step whose only result step was not disapproved has zero left after removal,
        // so a fresh skipped step with this step id takes its place.
        if(mTask.getResultStepsByProjectStepId(mStep.getId()).size() == 0) {
            mResultStep = new Task.ResultStep();
            mResultStep.setSkipped(true);
            mResultStep.setStepId(mStep.getId());

            mTask.addResultStep(mResultStep);
        }
        
        EventBus.getDefault().post(new StepImageDeletedEvent(mTask, mResultStep, mStep));
    }
}
