package co.eldador.app.commands.project;

import co.eldador.app.commands.Command;
import co.eldador.app.events.project.StepEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Picks or unpicks one answer of a survey step. A multiple-choice step toggles the answer among
 * the others; a single-choice step keeps only this answer, or none when it was already picked.
 * Only picked answers are kept in the choices, and a step with none is skipped. Then
 * StepSurveyAnswerSelectedEvent is posted so the step is drawn again.
 */
public class StepSurveyAnswerSelectCommand implements Command {

    Task mTask;
    Task.ResultStep mResultStep;
    Project.ProjectStep mStep;
    Project.ProjectStepChoice mChoice;

    public StepSurveyAnswerSelectCommand(Task task, Task.ResultStep resultStep, Project.ProjectStep step, Project.ProjectStepChoice choice) {
        mTask = task;
        mResultStep = resultStep;
        mStep = step;
        mChoice = choice;
    }

    @Override
    public void execute() {
        if (mResultStep == null || mChoice == null || mChoice.getId() == null) {
            return;
        }

        // Only picked answers are kept, since the answer box shows any answer present as picked.
        HashMap<String, Boolean> choices = new HashMap<>();
        if (mResultStep.getChoices() != null) {
            for (String choiceId : mResultStep.getChoices().keySet()) {
                if (Boolean.TRUE.equals(mResultStep.getChoices().get(choiceId))) {
                    choices.put(choiceId, true);
                }
            }
        }

        boolean wasPicked = Boolean.TRUE.equals(choices.get(mChoice.getId()));

        if (mStep.isMultiSurveyStep()) {
            choices.remove(mChoice.getId());
            if (!wasPicked) {
                choices.put(mChoice.getId(), true);
            }
        } else {
            choices.clear();
            if (!wasPicked) {
                choices.put(mChoice.getId(), true);
            }
        }

        mResultStep.setChoices(choices);
        mResultStep.setSkipped(choices.isEmpty());

        EventBus.getDefault().post(new StepSurveyAnswerSelectedEvent(mTask, mResultStep, mStep));
    }

    /**
     * The picked answers of a survey step changed.
     */
    public static class StepSurveyAnswerSelectedEvent extends StepEvent {

        public StepSurveyAnswerSelectedEvent(Task task, Task.ResultStep resultStep, Project.ProjectStep step) {
            super(task, resultStep, step);
        }
    }
}
