package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Project;

/**
 * One survey choice in the step editor, with the positions of its step in the project and of the
 * choice in the step.
 */
public class ProjectStepChoiceDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Project mProject;
    private co.eldador.app.fokoud.models.Project.ProjectStep mProjectStep;
    private int mIndex;
    private int mProjectStepChoiceIndex;

    public ProjectStepChoiceDataModel(Project project,
                                      co.eldador.app.fokoud.models.Project.ProjectStep projectStep,
                                      int index,
                                      co.eldador.app.fokoud.models.Project.ProjectStepChoice projectStepChoice,
                                      int projectStepChoiceIndex,
                                      ItemType itemType) {
        super(projectStepChoice, itemType);

        mProject = project;
        mProjectStep = projectStep;
        mIndex = index;
        mProjectStepChoiceIndex = projectStepChoiceIndex;
    }

    public Project getProject() {
        return mProject;
    }

    public co.eldador.app.fokoud.models.Project.ProjectStep getProjectStep() {
        return mProjectStep;
    }

    /**
     * The step's position in the project.
     */
    public int getIndex() {
        return mIndex;
    }

    public co.eldador.app.fokoud.models.Project.ProjectStepChoice getProjectStepChoice() {
        return (co.eldador.app.fokoud.models.Project.ProjectStepChoice) mData;
    }

    /**
     * The choice's position in the step.
     */
    public int getProjectStepChoiceIndex() {
        return mProjectStepChoiceIndex;
    }
}
