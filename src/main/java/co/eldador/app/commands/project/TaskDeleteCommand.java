/*
 * Deletes a task: the locally stored project loses it at once on the calling thread, then a
 * background call deletes it on the server and, on success, posts TaskDeletedEvent.
 */
package co.eldador.app.commands.project;

import co.eldador.app.FokoApplication;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.TaskDeletedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Task;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class TaskDeleteCommand implements Command {

    Project mProject;
    Task mTask;

    public TaskDeleteCommand(Project project, Task task) {
        mProject = project;
        mTask = task;
    }

    @Override
    public void execute() {
        // remove task from local db
        mProject.deleteTask(mTask.getId());
        // The tasks JSON is rebuilt after deleteTask and before saving, so the stored project no
        // longer holds the task.
        mProject.updateTasksJSON();
        mProject.update(FokoApplication.getCR());

        // send request to api server
        AsyncExecutor.builder()
                .build()
                .execute(() -> {
                    ProjectService s = RestAPIFactory.create(ProjectService.class);

                    s.deleteTask(mTask.getId());

                    // Posted only after deleteTask on the server returns without throwing.
                    EventBus.getDefault().post(new TaskDeletedEvent(mProject, mTask));
                });
    }
}
