/*
 * Holds one choice of a survey step for a row of the task being filled in. The choice goes to the
 * base item as its data, and the task, its result step and the project step are kept beside it, so
 * a holder can read all four from one row.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * One answer box of a survey step while the task is filled in.
 */
public class ProjectResultStepChoiceDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Task mTask;
    private Task.ResultStep mResultStep;
    private Project.ProjectStep mProjectStep;

    public ProjectResultStepChoiceDataModel(Task task,
                                            Task.ResultStep resultStep,
                                            Project.ProjectStep projectStep,
                                            Project.ProjectStepChoice projectStepChoice,
                                            ItemType itemType) {
        super(projectStepChoice, itemType);

        mTask = task;
        mResultStep = resultStep;
        mProjectStep = projectStep;
    }

    public Task getTask() {
        return mTask;
    }

    public Task.ResultStep getResultStep() {
        return mResultStep;
    }

    public Project.ProjectStep getProjectStep() {
        return mProjectStep;
    }

    public Project.ProjectStepChoice getProjectStepChoice() {
        // The choice is stored only as the base item's data, which the constructor set, so this
        // cast holds while nothing puts another type into mData.
        return (Project.ProjectStepChoice) mData;
    }
}
