package co.eldador.app.ui.datamodels;

import co.eldador.app.events.ui.ToggleCompletedAssigneesViewEvent;
import co.eldador.app.fokoud.models.Project;

/**
 * The tab bar of the completed-assignees screen: the step decides which tabs exist, the view is
 * the tab currently shown.
 */
public class CompletedAssigneesTabStepChoiceDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private ToggleCompletedAssigneesViewEvent.View mTabView;

    public CompletedAssigneesTabStepChoiceDataModel(Project.ProjectStep projectStep, ToggleCompletedAssigneesViewEvent.View tabView, ItemType itemType) {
        super(projectStep, itemType);

        mTabView = tabView;
    }

    public Project.ProjectStep getProjectStep() {
        return (Project.ProjectStep) mData;
    }

    public ToggleCompletedAssigneesViewEvent.View getTabView() {
        return mTabView;
    }
}
