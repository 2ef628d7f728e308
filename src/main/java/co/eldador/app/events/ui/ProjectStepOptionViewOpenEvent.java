package co.eldador.app.events.ui;

import co.eldador.app.fokoud.models.Project;

/**
 * Asks to open the option view of a project step, with the step and its index.
 */
public class ProjectStepOptionViewOpenEvent {

    private Project.ProjectStep mProjectStep;
    private int mProjectStepIndex;

    public ProjectStepOptionViewOpenEvent(Project.ProjectStep projectStep, int projectStepIndex) {
        mProjectStep = projectStep;
        mProjectStepIndex = projectStepIndex;
    }

    public Project.ProjectStep getProjectStep() {
        return mProjectStep;
    }

    public int getProjectStepIndex() {
        return mProjectStepIndex;
    }
}
