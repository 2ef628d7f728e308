/*
 * Opens a project screen for links of the form projects/{id}, with an optional tasks segment.
 * tasks/{taskId} selects a task, and a trailing tasks with no id selects view mode. Navigation
 * goes through LaunchProjectViewCommand, and launch and goDirect behave the same way. A sync
 * always runs first: ProjectSyncTask runs on the calling thread, and exactly one completion or
 * error event is posted afterwards.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProjectViewCommand;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.events.deeplink.DeepLinkDataSyncErrorEvent;
import co.eldador.app.tasks.ProjectSyncTask;
import co.eldador.app.utilities.Logger;

public class ProjectLink extends DeepLink {

    private String mProjectId = null;
    private String mTaskId = null;
    /**
     * False except through the boolean constructor, and ignored when a task id is set, since
     * goDirect then uses the task variant.
     */
    private boolean mIsViewMode;

    public ProjectLink(String projectId) {
        mProjectId = projectId;
    }

    public ProjectLink(String projectId, String taskId) {
        mProjectId = projectId;
        mTaskId = taskId;
    }

    public ProjectLink(String projectId, boolean isViewMode) {
        mProjectId = projectId;
        this.mIsViewMode = isViewMode;
    }

    @Override
    public void launch(Activity activity) {

        Logger.i("ProjectLink.go");
        // A project screen needs no back stack of its own, so launching opens it directly.
        goDirect(activity);
    }

    @Override
    public void goDirect(Activity activity) {

        Logger.i("ProjectLink.goDirect");

        // mTaskId decides which command form is used; view mode applies only when no task id was
        // given.
        if (mTaskId == null) {
            Invoker.storeAndExecute(new LaunchProjectViewCommand(activity, mProjectId, mIsViewMode));
        } else {
            Invoker.storeAndExecute(new LaunchProjectViewCommand(activity, mProjectId, mTaskId));
        }
    }

    @Override
    public String getNotificationId(ContentResolver contentResolver) {
        // For example, project "p1" gives "projectlink:p1".
        return "projectlink:" + mProjectId;
    }

    public void syncData(Context context) {

        ProjectSyncTask syncTask = new ProjectSyncTask(context, mProjectId);

        try {
            syncTask.run();
        }
        catch (Exception e) {

            postEventToEventBus(new DeepLinkDataSyncErrorEvent(this, e));
            // Returning here keeps the completion event from also being posted after a failed
            // sync.
            return;
        }

        postEventToEventBus(new DeepLinkDataSyncCompleteEvent(this));
    }

    @Override
    public String getNotificationTitle(ContentResolver cr) {
        return "";
    }

    @Override
    protected boolean requiresSync() {
        // The project is always synced before launching.
        return true;
    }
}
