package co.eldador.app.events.ui;

import co.eldador.app.ui.datamodels.ProjectItemDataSet;

/**
 * Reports which progress header was clicked and whether its children should show.
 */
public class ProjectProgressHeaderClickedEvent {

    private ProjectItemDataSet.Types mHeaderType;
    private boolean mShowChildren;
    private boolean mDoScroll;

    /**
     * A click always asks the list to scroll to the opened header.
     */
    public ProjectProgressHeaderClickedEvent(ProjectItemDataSet.Types headerType, boolean showChildren) {
        mHeaderType = headerType;
        mShowChildren = showChildren;
        mDoScroll = true;
    }

    public ProjectItemDataSet.Types getHeaderType() {
        return mHeaderType;
    }

    public boolean showChildren() {
        return mShowChildren;
    }

    public boolean doScroll() {
        return mDoScroll;
    }
}
