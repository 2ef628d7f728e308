package co.eldador.app.events.ui;

import co.eldador.app.fokoud.models.Project;

/**
 * Reports that the option view of a project step was closed, with the step and its index.
 */
public class ProjectStepOptionViewCloseEvent {

    private Project.ProjectStep mProjectStep;
    private int mProjectStepIndex;

    public ProjectStepOptionViewCloseEvent(Project.ProjectStep projectStep, int projectStepIndex) {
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
