/*
 * Ends a project after a confirmation dialog whose title differs for recurring projects. On
 * confirmation a background task calls the server with an empty EndProjectBody, stores the
 * returned project locally and posts ProjectEndedEvent with its id. Any exception becomes
 * ProjectEndFailedEvent.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectEndFailedEvent;
import co.eldador.app.events.project.ProjectEndedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ProjectEndCommand implements Command {
    private final Context mContext;

    private String mProjectId;

    private boolean mIsRecurring;

    /**
     * Keeps only the id and the recurring flag, so later changes to the Project object do not
     * reach this command.
     */
    public ProjectEndCommand(Context context, Project project) {
        mContext = context;
        mProjectId = project.getId();
        mIsRecurring = project.isRecurring();
    }

    public ProjectEndCommand(Context context, String projectId, boolean isRecurring) {
        mContext = context;
        mProjectId = projectId;
        mIsRecurring = isRecurring;
    }

    @Override
    public void execute() {

        // Only the title depends on mIsRecurring; the description is the same in both cases.
        MenuHelper.BuildConfirmationDialog(mContext, mIsRecurring ? R.string.project_end_round_confirm_title : R.string.project_end_confirm_title,
                R.string.project_end_confirm_description, (dialog, which) -> {
                    AsyncExecutor.builder().failureEventType(ProjectEndFailedEvent.class).build().execute(() -> {
                        ProjectService projectService = RestAPIFactory.create(ProjectService.class);
                        ProjectService.EndProjectBody body = new ProjectService.EndProjectBody();
                        Project project = FokoudModelConverter.toDAOProject(projectService.endProject(mProjectId, body));
                        project.update(mContext.getContentResolver());

                        // The event carries the id from the server's response, not mProjectId.
                        EventBus.getDefault().post(new ProjectEndedEvent(project.getId()));
                    });

                });
    }
}
