/*
 * Ends a project on the server after the user confirms: execute only shows a confirmation dialog,
 * and the dialog's callback starts a background call whose success posts ProjectEndedEvent
 * carrying the project id.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.events.project.ProjectEndFailedEvent;
import co.eldador.app.events.project.ProjectEndedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ProjectTerminateCommand implements Command {

    private final Context mContext;
    private String mProjectId;

    public ProjectTerminateCommand(Context context, String projectId) {
        mContext = context;
        mProjectId = projectId;
    }

    @Override
    public void execute() {
        // The network work starts only from this callback, so execute itself returns at once
        // without contacting the server.
        MenuHelper.BuildConfirmationDialog(mContext, R.string.project_terminate_confirm_title, R.string.project_terminate_confirm_description, (dialog, which) -> {
            // If the block throws, AsyncExecutor posts a ProjectEndFailedEvent instead, and
            // ProjectEndedEvent is not posted.
            AsyncExecutor.builder()
                .failureEventType(ProjectEndFailedEvent.class)
                .build()
                .execute(() -> {
                    ProjectService service = RestAPIFactory.create(ProjectService.class);
                    service.terminateProject(mProjectId, new ProjectService.TerminateProjectBody());
                    // Reached only after terminateProject returns without throwing.
                    EventBus.getDefault().post(new ProjectEndedEvent(mProjectId));
                });
        });
    }

}
