package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;

/**
 * created when a choice is removed from a project step
 */
public class ProjectStepChoiceDeletedEvent {

    private Project.ProjectStep mProjectStep;
    private int mProjectStepIndex;
    private int mProjectStepChoiceIndex;

    /**
     * Both indexes are stored as given and not checked against any range.
     */
    public ProjectStepChoiceDeletedEvent(Project.ProjectStep projectStep, int projectStepIndex, int projectStepChoiceIndex) {
        mProjectStep = projectStep;
        mProjectStepIndex = projectStepIndex;
        mProjectStepChoiceIndex = projectStepChoiceIndex;
    }

    public Project.ProjectStep getProjectStep() {
        return mProjectStep;
    }

    public int getProjectStepIndex() {
        return mProjectStepIndex;
    }

    public int getProjectStepChoiceIndex() {
        return mProjectStepChoiceIndex;
    }
}
