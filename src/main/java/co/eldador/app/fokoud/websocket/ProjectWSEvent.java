/*
 * Parses a project websocket message on an AsyncExecutor thread, converts the project to its DAO
 * form with FokoudModelConverter, and posts ProjectUpdatedEvent with it. Nothing is written
 * through the ContentResolver here, so subscribers get only the converted object.
 */
package co.eldador.app.fokoud.websocket;

import android.content.Context;

import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.events.project.ProjectUpdatedEvent;
import co.eldador.app.fokoud.models.Project;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ProjectWSEvent {
    private Project data;

    public ProjectWSEvent(Project data) {
        this.data = data;
    }

    public static void handleMessage(Gson gson, String message, Context context) {
        AsyncExecutor.create().execute(() -> {
            ProjectWSEvent event = gson.fromJson(message, ProjectWSEvent.class);

            co.eldador.app.dao.Project daoProject = FokoudModelConverter.toDAOProject(event.data);
            EventBus.getDefault().post(new ProjectUpdatedEvent(daoProject));
        });
    }
}
