/*
 * Item model for one completed assignee row; it adds the project step and a show-note flag to what
 * AssigneeDataModel carries, both set once by the constructor and read back by the getters.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

import java.util.List;

public class CompletedAssigneeDataModel<ItemType> extends AssigneeDataModel {
    private Project.ProjectStep mProjectStep;
    private boolean mShowNote;

    public CompletedAssigneeDataModel(List<Task> tasks, Task task, Post post, Project.ProjectStep projectStep, boolean showNote, ItemType type) {
        super(tasks, task, post, type);
        mProjectStep = projectStep;
        mShowNote = showNote;
    }

    public Project.ProjectStep getProjectStep() {
        return mProjectStep;
    }

    public boolean showNote() {
        return mShowNote;
    }
}
