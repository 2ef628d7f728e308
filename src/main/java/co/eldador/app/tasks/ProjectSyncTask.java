package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

/**
 * Fetches one project from the server, stores it locally and posts ProjectSyncedEvent on the
 * default bus. It also runs synchronously: deep links and the post detail call run() directly and
 * catch the exception themselves.
 */
public class ProjectSyncTask implements AsyncExecutor.RunnableEx {

    private static final String TAG = "ProjectSyncTask";

    private final Context mContext;
    private final String mProjectId;

    public ProjectSyncTask(Context context, String projectId) {
        mContext = context;
        mProjectId = projectId;
    }

    @Override
    public void run() throws Exception {
        co.eldador.app.fokoud.models.Project remoteProject = RestAPIFactory.create(ProjectService.class).getProject(mProjectId);

        Project project = syncProject(mContext, remoteProject);
        if (project == null) {
            Logger.i(TAG, "no project returned for " + mProjectId);
        }

        // Posted even when the project is null, so the screen waiting for it can close.
        EventBus.getDefault().post(new ProjectSyncedEvent(mContext, project));
    }

    /**
     * Inserts the project, or replaces the stored row with the same id. Returns the stored entity,
     * or null when project is null.
     */
    public static Project syncProject(Context context, co.eldador.app.fokoud.models.Project project) {
        if (project == null) {
            return null;
        }

        Project daoProject = FokoudModelConverter.toDAOProject(project);
        daoProject.insertOrUpdate(context.getContentResolver());
        return daoProject;
    }

    /**
     * Sent when the project has been stored. The context is the one the task was built with, so
     * a subscriber can tell its own syncs from others.
     */
    public static class ProjectSyncedEvent {

        private Context mContext;
        private Project mProject;

        public ProjectSyncedEvent(Context context, Project project) {
            mContext = context;
            mProject = project;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * Null when the server returned no project.
         */
        public Project getProject() {
            return mProject;
        }
    }

    /**
     * Failure event type of the executors that run this task.
     */
    public static class ProjectLoadExceptionEvent extends GenericTask.ExceptionEvent {

        public ProjectLoadExceptionEvent(Throwable t) {
            super(t);
        }
    }
}
