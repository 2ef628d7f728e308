/*
 * Approves or disapproves a task's result steps, either one step or all of them, where repeating
 * the verdict they already have resets them to neutral. In the background it picks the target
 * status, sets it on the local result steps, saves the project and posts TaskApprovalEvent, then
 * calls the matching server endpoint; any exception posts TaskApprovalFailedEvent.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.TaskApprovalEvent;
import co.eldador.app.events.project.TaskApprovalFailedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class TaskStepApprovalCommand implements Command {

    Context mContext;
    Project mProject;
    Task mTask;
    /**
     * Null when built with the four-argument constructor, which makes the command act on every
     * result step of the task.
     */
    Task.ResultStep mResultStep;
    boolean mIsApprove;

    public TaskStepApprovalCommand(Context context, Project project, Task task, boolean isApprove) {
        mContext = context;
        mProject = project;
        mTask = task;
        mIsApprove = isApprove;
    }

    public TaskStepApprovalCommand(Context context, Project project, Task task, Task.ResultStep resultStep, boolean isApprove) {
        mContext = context;
        mProject = project;
        mTask = task;
        mResultStep = resultStep;
        mIsApprove = isApprove;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder()
                .failureEventType(TaskApprovalFailedEvent.class)
                .build()
                .execute(() -> {
                    ProjectService s = RestAPIFactory.create(ProjectService.class);

                    if(mResultStep != null) {
                        // Repeating the step's current verdict turns it off. Example: an approved
                        // step with mIsApprove true becomes neutral, while a disapproved step with
                        // mIsApprove true becomes approved.
                        if((mResultStep.isApproved() && mIsApprove) || (mResultStep.isDisapproved() && !mIsApprove)) {
                            updateLocalResultSteps("neutral");

                            s.neutral(mTask.getId(), mResultStep.getId(), new ProjectService.NeutralBody());
                        } else if (mIsApprove) {
                            updateLocalResultSteps("approved");

                            s.approve(mTask.getId(), mResultStep.getId(), new ProjectService.ApproveBody());
                        } else {
                            updateLocalResultSteps("disapproved");

                            s.disapprove(mTask.getId(), mResultStep.getId(), new ProjectService.DisapproveBody());
                        }
                    } else {
                        // The same toggle for the whole task, decided by whether all steps already
                        // hold the requested verdict; a mix of statuses goes straight to the
                        // requested one.
                        if((mTask.isAllStepsApproved() && mIsApprove) || (mTask.isAllStepsDisapproved() && !mIsApprove)) {
                            updateLocalResultSteps("neutral");

                            s.neutralizeAll(mTask.getId(), new ProjectService.NeutralizeAllBody());
                        } else if (mIsApprove) {
                            updateLocalResultSteps("approved");

                            s.approveAll(mTask.getId(), new ProjectService.ApproveAllBody());
                        } else {
                            updateLocalResultSteps("disapproved");

                            s.disapproveAll(mTask.getId(), new ProjectService.DisapproveAllBody());
                        }
                    }
                });
    }

    /**
     * Sets the status on the single result step, or on each of the task's result steps, then saves
     * the project before the server call in execute.
     */
    private void updateLocalResultSteps(String status) {
        if(mResultStep != null) {
            mResultStep.setStatus(status);
        } else {
            for(Task.ResultStep resultStep : mTask.getResultSteps()) {
                resultStep.setStatus(status);
            }
        }

        // Refreshes the assigned tasks JSON so the saved project carries the new statuses.
        mProject.updateAssignedTasksJSON();
        mProject.update(mContext.getContentResolver());

        // Posted before the server request, so listeners react even if that request later fails.
        EventBus.getDefault().post(new TaskApprovalEvent(mTask));
    }
}
