/*
 * Submits a task for review or completion in the background. A task the project does not hold is
 * created on the server and added; the project's counters take the task out of in-progress or
 * needs-changes and put it into in-review or completed; then the task is sent with updateTask. The
 * project is saved only after the server answers, followed by TaskSubmittedEvent, and any
 * exception posts TaskSubmitFailedEvent.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.TaskSubmitFailedEvent;
import co.eldador.app.events.project.TaskSubmittedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class TaskSubmitCommand implements Command {

    Context mContext;
    Project mProject;
    Task mTask;

    public TaskSubmitCommand(Context context, Project project, Task task) {
        mContext = context;
        mProject = project;
        mTask = task;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder()
                .failureEventType(TaskSubmitFailedEvent.class)
                .build()
                .execute(() -> {
                    ProjectService s = RestAPIFactory.create(ProjectService.class);

                    // Done before create or update, so local result step ids are not sent to the
                    // server.
                    mTask.removeResultStepLocalIds();

                    if(!mProject.hasTask(mTask.getId())) {
                        mTask = s.createTask(mProject.getId(), mTask);

                        // add new task to local db
                        mProject.addTask(mTask);
                    }

                    co.eldador.app.fokoud.models.Project.ProjectStatusDetails statusDetails = mProject.getStatusDetails();

                    // Only the old status's counter drops; a task in neither state adds to the new
                    // counter without taking from another.
                    if(mTask.isInProgress()) {
                        statusDetails.setTotalInProgressTasks(statusDetails.getTotalInProgressTasks() - 1);
                    } else if(mTask.needsChanges()) {
                        statusDetails.setTotalNeedsChangesTasks(statusDetails.getTotalNeedsChangesTasks() - 1);
                    }

                    // Example: with approval required, a needsChanges task gives needs-changes
                    // minus one and in-review plus one.
                    if(mProject.requireApproval()) {
                        statusDetails.setTotalInReviewTasks(statusDetails.getTotalInReviewTasks() + 1);
                    } else {
                        statusDetails.setTotalCompletedTasks(statusDetails.getTotalCompletedTasks() + 1);
                    }

                    mProject.setStatusDetailsJSON(FokoudModelConverter.toDAOProjectStatusDetails(statusDetails));

                    // Set after the counter checks, which need the old status.
                    mTask.setStatus(mProject.requireApproval() ? "inReview" : "completed");

                    // The server's response replaces mTask, so the saved tasks and the event carry
                    // the returned task.
                    mTask = s.updateTask(mTask.getId(), mTask);

                    // The project is saved only after updateTask returns, unlike
                    // TaskDraftSaveCommand, which saves before its server call.
                    mProject.updateTasksJSON();
                    mProject.update(mContext.getContentResolver());

                    EventBus.getDefault().post(new TaskSubmittedEvent(mProject, mTask));
                });
    }
}
