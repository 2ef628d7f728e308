/*
 * Records a reviewer's verdict on a whole task. In the background it first moves the task between
 * the locally stored project's status lists and counters, saves the project and posts
 * TaskApprovalEvent, and only then tells the server the task is done or needs changes. If the
 * server call throws, AsyncExecutor posts TaskApprovalFailedEvent; nothing in the code reverts the
 * local change.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.TaskApprovalEvent;
import co.eldador.app.events.project.TaskApprovalFailedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public class TaskApprovalCommand implements Command {

    Context mContext;
    Project mProject;
    Task mTask;
    boolean mIsMarkAsDone;

    public TaskApprovalCommand(Context context, Project project, Task task, boolean isMarkAsDone) {
        mContext = context;
        mProject = project;
        mTask = task;
        mIsMarkAsDone = isMarkAsDone;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder()
                .failureEventType(TaskApprovalFailedEvent.class)
                .build()
                .execute(() -> {
                    ProjectService s = RestAPIFactory.create(ProjectService.class);

                    updateLocalProject();

                    // The same flag chose the local list and counter in updateLocalProject, so the
                    // endpoint matches the local change.
                    if(mIsMarkAsDone) {
                        s.markAsDone(mTask.getId(), new ProjectService.MarkAsDoneBody());
                    } else {
                        s.needsChanges(mTask.getId(), new ProjectService.NeedsChangesBody());
                    }
                });
    }

    /**
     * Moves mTask within the project's cached data: the counter of its old status drops by one,
     * the counter of its new status rises by one, the task goes into the matching assigned list,
     * and the project is saved through the content resolver.
     */
    private void updateLocalProject() {
        co.eldador.app.fokoud.models.Project.ProjectStatusDetails statusDetails = mProject.getStatusDetails();

        mProject.removeTask(mTask);

        // The counter of the status the task leaves goes down, as in TaskSubmitCommand.
        if(mTask.isInReview()) {
            statusDetails.setTotalInReviewTasks(statusDetails.getTotalInReviewTasks() - 1);
        } else if(mTask.needsChanges()) {
            statusDetails.setTotalNeedsChangesTasks(statusDetails.getTotalNeedsChangesTasks() - 1);
        } else if(mTask.isCompleted()) {
            statusDetails.setTotalCompletedTasks(statusDetails.getTotalCompletedTasks() - 1);
        }

        if(mIsMarkAsDone) {
            // The checks above read the old status before it is overwritten here. Example:
            // approving an inReview task gives in-review minus one and completed plus one.
            mTask.setStatus("completed");

            statusDetails.setTotalCompletedTasks(statusDetails.getTotalCompletedTasks() + 1);

            // The list is fetched, changed with addOrReplaceTask and set back on the project.
            List<Task> assignedCompletedTasks = mProject.getAssignedCompletedTasks(false);

            Project.addOrReplaceTask(assignedCompletedTasks, mTask);

            mProject.setAssignedCompletedTasks(assignedCompletedTasks);
        } else {
            mTask.setStatus("needsChanges");

            statusDetails.setTotalNeedsChangesTasks(statusDetails.getTotalNeedsChangesTasks() + 1);

            // Same pattern as the completed branch, for the needs-changes list.
            List<Task> assignedNeedsChangesTasks = mProject.getAssignedNeedsChangesTasks(false);

            Project.addOrReplaceTask(assignedNeedsChangesTasks, mTask);

            mProject.setAssignedNeedsChangesTasks(assignedNeedsChangesTasks);
        }

        // The edited counters are written back as JSON before update saves the project.
        mProject.setStatusDetailsJSON(FokoudModelConverter.toDAOProjectStatusDetails(statusDetails));
        mProject.update(mContext.getContentResolver());

        // Posted before the server request in execute, so listeners see the new status even if
        // that request fails.
        EventBus.getDefault().post(new TaskApprovalEvent(mTask));
    }
}
