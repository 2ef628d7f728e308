/*
 * Extends TaskEvent by passing the project and task up to its constructor and adding one boolean
 * flag, isNameOnly, returned unchanged by its getter.
 */
package co.eldador.app.events.project;

import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * created when the local task has been saved
 */
public class TaskDraftSavedEvent extends TaskEvent {

    private boolean mIsNameOnly;

    public TaskDraftSavedEvent(Project project, Task task, boolean isNameOnly) {
        super(project, task);
        mIsNameOnly = isNameOnly;
    }

    public boolean isNameOnly() {
        return mIsNameOnly;
    }
}
