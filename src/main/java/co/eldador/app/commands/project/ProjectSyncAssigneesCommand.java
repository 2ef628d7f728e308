/*
 * Runs entirely on a background executor. It fetches the page, inserts missing users, then under a
 * lock on the project sets the page and writes the row, and finally posts
 * ProjectAssigneesSyncedEvent. No failure event type is set, so an exception is posted as the
 * executor's default failure event and no synced event follows.
 */
package co.eldador.app.commands.project;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.User;
import co.eldador.app.events.project.ProjectAssigneesSyncedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

/**
 * Fetches one page of a project's tasks for one status, inserts any task users not yet stored
 * locally, and sets that page on the project and stores it (the completed-assignees screen reads
 * them from the stored project).
 */
public class ProjectSyncAssigneesCommand implements Command {

    Project mProject;
    String mStatus;
    /**
     * Offset into the task list; 0 means the first page, which the event reports as its third
     * argument.
     */
    int mSkip;

    public ProjectSyncAssigneesCommand(Project project, int skip, String status) {
        mProject = project;
        mSkip = skip;
        mStatus = status;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder().build().execute(() -> {
            List<Task> tasks = getTasks();
            syncMissingUsers(tasks);
            // The runs of the other statuses share mProject: each sets its list and writes the
            // row in turn, so no write carries a snapshot that lacks another run's list.
            synchronized (mProject) {
                setTasks(tasks);
                mProject.update(FokoApplication.getCR());
            }

            // Posted after the lock is released; for example, mSkip 200 asks for tasks 201 to 400
            // and the event's first-page flag is false.
            EventBus.getDefault().post(new ProjectAssigneesSyncedEvent(mProject, mStatus, mSkip == 0));
        });
    }

    private List<Task> getTasks() {
        List<Task> tasks;
        ProjectService projectService = RestAPIFactory.create(ProjectService.class);
        // Every status passes 200 along with mSkip; any status string other than the four named
        // here, such as "completed", reads the completed list.
        switch (mStatus) {
            case "active":
                tasks = projectService.getActiveTasks(mProject.getId(), 200, mSkip);
                break;
            case "inProgress":
                tasks = projectService.getInProgressTasks(mProject.getId(), 200, mSkip);
                break;
            case "inReview":
                tasks = projectService.getInReviewTasks(mProject.getId(), 200, mSkip);
                break;
            case "needsChanges":
                tasks = projectService.getNeedsChangesTasks(mProject.getId(), 200, mSkip);
                break;
            default:
                tasks = projectService.getCompletedTasks(mProject.getId(), 200, mSkip);
        }
        return tasks;
    }

    private void syncMissingUsers(List<Task> tasks) {
        // A null page inserts nothing. Tasks missing either a user id or an embedded user are
        // skipped, and users already stored under that id are left unchanged.
        if (tasks != null) {
            for (Task task : tasks) {
                if (task.getUserId() != null && task.getUser() != null) {
                    User user = User.getUserWithId(task.getUserId(), FokoApplication.getCR());
                    if (user == null) {
                        FokoudModelConverter.toDAOUser(task.getUser()).insert(FokoApplication.getContext().getContentResolver());
                    }
                }
            }
        }
    }

    private void setTasks(List<Task> tasks) {
        // These cases must match those in getTasks, or a page would be stored under a different
        // status than the one it was fetched for.
        switch (mStatus) {
            case "active":
                mProject.setAssignedActiveTasks(tasks);
                break;
            case "inProgress":
                mProject.setAssignedInProgressTasks(tasks);
                break;
            case "inReview":
                mProject.setAssignedInReviewTasks(tasks);
                break;
            case "needsChanges":
                mProject.setAssignedNeedsChangesTasks(tasks);
                break;
            default:
                mProject.setAssignedCompletedTasks(tasks);
        }
    }
}
