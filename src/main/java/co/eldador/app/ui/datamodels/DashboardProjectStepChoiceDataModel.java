package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ToggleCompletedAssigneesViewEvent;

/**
 * The result line of one survey answer. A null choice stands for the skipped answers. The tab
 * view is null on the project dashboard, where a tap opens the completed-assignees screen, and
 * set on that screen, where a tap selects the answer.
 */
public class DashboardProjectStepChoiceDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Project mProject;
    private co.eldador.app.fokoud.models.Project.ProjectStep mProjectStep;
    private ToggleCompletedAssigneesViewEvent.View mTabView;
    private boolean mIsSelected;

    public DashboardProjectStepChoiceDataModel(Project project,
                                               co.eldador.app.fokoud.models.Project.ProjectStep projectStep,
                                               co.eldador.app.fokoud.models.Project.ProjectStepChoice projectStepChoice,
                                               ToggleCompletedAssigneesViewEvent.View tabView,
                                               boolean isSelected,
                                               ItemType itemType) {
        super(projectStepChoice, itemType);

        mProject = project;
        mProjectStep = projectStep;
        mTabView = tabView;
        mIsSelected = isSelected;
    }

    public Project getProject() {
        return mProject;
    }

    public co.eldador.app.fokoud.models.Project.ProjectStep getProjectStep() {
        return mProjectStep;
    }

    public co.eldador.app.fokoud.models.Project.ProjectStepChoice getProjectStepChoice() {
        return (co.eldador.app.fokoud.models.Project.ProjectStepChoice) mData;
    }

    public ToggleCompletedAssigneesViewEvent.View getTabView() {
        return mTabView;
    }

    public boolean isSelected() {
        return mIsSelected;
    }
}
