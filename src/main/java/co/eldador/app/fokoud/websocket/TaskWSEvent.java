/*
 * Parses a task websocket message on an EventBus AsyncExecutor background thread, syncs the
 * attached post if one is present, and posts TaskUpdatedEvent carrying the converted project and
 * the task.
 */
package co.eldador.app.fokoud.websocket;

import android.content.Context;

import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.TaskUpdatedEvent;
import co.eldador.app.fokoud.models.Post;
import co.eldador.app.fokoud.models.TaskWS;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class TaskWSEvent {
    private TaskWS data;

    public TaskWSEvent(TaskWS data) {
        this.data = data;
    }

    public static void handleMessage(final Gson gson, final String message, final Context context) {
        AsyncExecutor.builder().build().execute(() -> {
            TaskWSEvent taskWSEvent = gson.fromJson(message, TaskWSEvent.class);

            // sync and persist the new data
            Project project = FokoudModelConverter.toDAOProject(taskWSEvent.data.getProject());
            // The converted project is only handed to the event; this method writes no project
            // row. Only the post is persisted.
            Post post = taskWSEvent.data.getPost();
            if (post != null) {
                co.eldador.app.dao.Post.syncPosts(context, post);
            }

            // notify listeners that data is ready
            EventBus.getDefault().post(new TaskUpdatedEvent(project, taskWSEvent.data.getTask()));
        });
    }
}
