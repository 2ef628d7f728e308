/*
 * Creates a project on the server from a locally built Project plus a list of invitations, stores
 * the server's copy locally and announces it. The whole sequence runs on a background executor. A
 * failure at any step is posted as ProjectCreateFailedEvent, and the local write happens only
 * after the server call returns.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectCreateFailedEvent;
import co.eldador.app.events.project.ProjectCreatedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Invitation;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public class ProjectCreateCommand implements Command {

    private final Context mContext;
    private Project mProject;
    private String mChannelId;
    private final List<Invitation> mAssignees;

    public ProjectCreateCommand(Context context, Project project, String channelId, List<Invitation> assignees) {
        mContext = context;
        mProject = project;
        mChannelId = channelId;
        mAssignees = assignees;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder().failureEventType(ProjectCreateFailedEvent.class).build().execute(() -> {
            
            ProjectService projectService = RestAPIFactory.create(ProjectService.class);

            // These setters change the Project passed in by the caller, not a copy: type,
            // community and channel are fixed here, and id and status are cleared before sending.
            mProject.setType("imageSelection");
            mProject.setCommunityId(FokoSession.getInstance().getCurrentCommunityId());
            mProject.setChannelId(mChannelId);
            mProject.setId(null);
            mProject.setStatus(null);

            co.eldador.app.fokoud.models.Project requestBody = FokoudModelConverter.toFokoudProject(mProject);
            // Assignees go only into the request body, not into mProject.
            requestBody.setInvitees(mAssignees);

            mProject = FokoudModelConverter.toDAOProject(projectService.createProject(requestBody));
            mProject.update(mContext.getContentResolver());

            EventBus.getDefault().post(new ProjectCreatedEvent(mProject));
        });
    }
}
