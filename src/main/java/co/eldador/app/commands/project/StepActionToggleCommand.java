/*
 * Flips whether a task's result step is marked skipped and announces the change with
 * StepActionToggledEvent; only the in-memory result step changes, with no storage or network call.
 */
package co.eldador.app.commands.project;

import co.eldador.app.commands.Command;
import co.eldador.app.events.project.StepActionToggledEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;

public class StepActionToggleCommand implements Command {

    Task mTask;
    Task.ResultStep mResultStep;
    Project.ProjectStep mStep;

    public StepActionToggleCommand(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
        mTask = task;
        mResultStep = resultStep;
        mStep = step;
    }

    @Override
    public void execute() {
        if(mResultStep.isSkipped()) {
            mResultStep.setSkipped(false);
        } else {
            mResultStep.setSkipped(true);
        }

        // Listeners receive the same result step object, now holding its flipped skipped flag.
        EventBus.getDefault().post(new StepActionToggledEvent(mTask, mResultStep, mStep));
    }
}
