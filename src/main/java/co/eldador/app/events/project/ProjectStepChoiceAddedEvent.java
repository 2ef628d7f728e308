/*
 * Carries a project step together with an integer step index; the constructor stores the index as
 * given without checking it against any list, so any int value, negatives included, passes
 * through.
 */
package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;

/**
 * created when a choice is added to a project step
 */
public class ProjectStepChoiceAddedEvent {

    private Project.ProjectStep mPojectStep;
    private int mProjectStepIndex;

    public ProjectStepChoiceAddedEvent(Project.ProjectStep projectStep, int projectStepIndex) {
        mPojectStep = projectStep;
        mProjectStepIndex = projectStepIndex;
    }

    public Project.ProjectStep getProjectStep() {
        return mPojectStep;
    }

    public int getProjectStepIndex() {
        return mProjectStepIndex;
    }
    
}
