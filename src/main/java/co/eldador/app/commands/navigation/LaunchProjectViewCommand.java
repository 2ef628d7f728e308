/*
 * Opens a project screen for a result under request code 700, passing the project id, an optional
 * task id and a view-mode flag. Without an explicit task id, the id is derived by
 * getTaskIdFromProject from the project loaded through the activity's content resolver.
 */
package co.eldador.app.commands.navigation;

import android.app.Activity;
import android.content.Intent;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.activities.ProjectActivity;

import java.util.List;

public class LaunchProjectViewCommand implements Command {
    Activity mActivity;
    String mProjectId;
    String mTaskId;
    boolean mIsViewMode = false;

    public LaunchProjectViewCommand(Activity activity, String projectId, String taskId) {
        mActivity = activity;
        mProjectId = projectId;
        mTaskId = taskId;
    }

    public LaunchProjectViewCommand(Activity activity, String projectId) {
        // The project lookup runs while the command is constructed, so building it already queries
        // storage; an unknown id yields a null project and therefore a null task id.
        this(activity, projectId, getTaskIdFromProject(Project.getProjectWithId(projectId, activity.getContentResolver())));
    }

    public LaunchProjectViewCommand(Activity activity, String projectId, boolean isViewMode) {
        this(activity, projectId);
        mIsViewMode = isViewMode;
    }

    @Override
    public void execute() {
        Intent i = new Intent(mActivity, ProjectActivity.class);
        i.putExtra("projectId", mProjectId);
        i.putExtra("taskId", mTaskId);
        i.putExtra("projectIsViewMode", mIsViewMode);
        mActivity.startActivityForResult(i, 700);
    }

    // Picks the task to open directly, or null when there is no single obvious one.
    public static String getTaskIdFromProject(Project project) {
        if(project == null) {
            return null;
        }

        // A multi-complete project assigned to the current user picks a task only when none is in
        // progress or needs changes and exactly one is not started: counts 0, 0 and 1 return that
        // task, while 0, 0 and 2 return null.
        if(project.isMultiComplete() && project.isAssignedToCurrentUser()) {
            List<Task> notStarted = project.getNotStartedTasks();

            if (project.getInProgressTasks().size() > 0 || project.getNeedsChangesTasks().size() > 0) {
                return null;
            }

            if (notStarted.size() == 1) {
                return notStarted.get(0).getId();
            }
        }
        else if (project.getTasks().size() > 0) {
            return project.getTasks().get(0).getId();
        }

        return null;
    }
}
