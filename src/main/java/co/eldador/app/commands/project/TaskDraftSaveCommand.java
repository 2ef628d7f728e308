/*
 * Saves a task as a draft in the background. A task the project does not hold is first created on
 * the server and added locally; a not-started task becomes inProgress and raises the project's
 * in-progress counter; the project is saved and the task is sent with updateTask. Success posts
 * TaskDraftSavedEvent with the name-only flag, and any exception posts TaskDraftSaveFailedEvent.
 */
package co.eldador.app.commands.project;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.TaskDraftSaveFailedEvent;
import co.eldador.app.events.project.TaskDraftSavedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class TaskDraftSaveCommand implements Command {

    /**
     * Only passed on to TaskDraftSavedEvent; the save does the same work either way.
     */
    boolean mIsNameOnly;
    Project mProject;
    Task mTask;

    public TaskDraftSaveCommand(Project project, Task task, boolean isNameOnly) {
        mProject = project;
        mTask = task;
        mIsNameOnly = isNameOnly;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder()
                .failureEventType(TaskDraftSaveFailedEvent.class)
                .build()
                .execute(() -> {
                    ProjectService s = RestAPIFactory.create(ProjectService.class);

                    // Runs before createTask, so the task sent to the server, new or existing,
                    // goes without local result step ids.
                    mTask.removeResultStepLocalIds();

                    if(!mProject.hasTask(mTask.getId())) {
                        // The server's returned task replaces mTask, so the later steps and the
                        // event use it.
                        mTask = s.createTask(mProject.getId(), mTask);

                        // add new task to local db
                        mProject.addTask(mTask);
                    }

                    // if task does not have any status, update status details locally
                    if(mTask.isNotStarted()) {
                        co.eldador.app.fokoud.models.Project.ProjectStatusDetails statusDetails = mProject.getStatusDetails();
                        // Counter and status change together. Example: saving a not-started task
                        // while the project shows 2 in progress makes it 3.
                        statusDetails.setTotalInProgressTasks(statusDetails.getTotalInProgressTasks() + 1);
                        mProject.setStatusDetailsJSON(FokoudModelConverter.toDAOProjectStatusDetails(statusDetails));

                        mTask.setStatus("inProgress");
                    }

                    // update task locally
                    mProject.updateTasksJSON();
                    mProject.update(FokoApplication.getCR());

                    // Sent after the local save, so the local data is already written if this
                    // request fails.
                    s.updateTask(mTask.getId(), mTask);

                    EventBus.getDefault().post(new TaskDraftSavedEvent(mProject, mTask, mIsNameOnly));
                });
    }
}
