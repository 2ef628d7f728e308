/*
 * Sends a locally edited project to the server as an update, stores the returned project and posts
 * ProjectSavedEvent. Any exception on the background thread becomes ProjectSaveErrorEvent.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.commands.Command;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectSaveErrorEvent;
import co.eldador.app.events.project.ProjectSavedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class ProjectSaveCommand implements Command {
    private final Context mContext;

    private Project mProject;

    public ProjectSaveCommand(Context context, Project project) {
        mContext = context;
        mProject = project;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder().failureEventType(ProjectSaveErrorEvent.class).build().execute(() -> {
            // invitees is always listed, while recurrence and reminders are listed only when null;
            // for example, a project with a recurrence but no reminders gives [invitees,
            // reminders]. The list goes to createSerializeNulls together with the service type.
            List<String> ignoreFields = new ArrayList<>();
            ignoreFields.add("invitees");
            if (mProject.getRecurrence() == null) {
                ignoreFields.add("recurrence");
            }

            if (mProject.getReminders() == null) {
                ignoreFields.add("reminders");
            }

            ProjectService projectService = RestAPIFactory.createSerializeNulls(ProjectService.class, ignoreFields);
            // mProject is replaced by the server's version before the local write and the event.
            mProject = FokoudModelConverter.toDAOProject(projectService.updateProject(mProject.getId(), FokoudModelConverter.toFokoudProject(mProject)));
            mProject.update(mContext.getContentResolver());

            EventBus.getDefault().post(new ProjectSavedEvent(mProject));
        });
    }
}
