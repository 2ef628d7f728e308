package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;

/**
 * A row about one step of a project: the step editor, a dashboard step summary, or the album of
 * one step in the completed-assignees list. The index is the step's position in the project, -1
 * when it does not matter.
 */
public class ProjectStepDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Project mProject;
    private Post mPost;
    private int mIndex = -1;

    public ProjectStepDataModel(Project project, co.eldador.app.fokoud.models.Project.ProjectStep projectStep, int index, ItemType itemType) {
        super(projectStep, itemType);

        mProject = project;
        mIndex = index;
    }

    /**
     * For the album of one step in a completed task; there is no project or index.
     */
    public ProjectStepDataModel(Post post, co.eldador.app.fokoud.models.Project.ProjectStep projectStep, ItemType itemType) {
        super(projectStep, itemType);

        mPost = post;
    }

    public Project getProject() {
        return mProject;
    }

    public co.eldador.app.fokoud.models.Project.ProjectStep getProjectStep() {
        return (co.eldador.app.fokoud.models.Project.ProjectStep) mData;
    }

    public int getIndex() {
        return mIndex;
    }

    public Post getPost() {
        return mPost;
    }
}
