/*
 * Asks the user to confirm a bulk download of a project and, on confirmation, requests it from the
 * server off the main thread. The server's reply is posted wrapped in a BulkDownloadEvent; if the
 * call throws, the executor posts a BulkDownloadExceptionEvent instead.
 */
package co.eldador.app.commands.project;

import android.content.Context;

import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.utilities.DummyBody;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ProjectBulkDownloadCommand implements Command {

    Context mContext;
    Project mProject;

    public ProjectBulkDownloadCommand(Context context, Project project) {
        mContext = context;
        mProject = project;
    }

    @Override
    public void execute() {
        MenuHelper.BuildConfirmationDialog(mContext, R.string.bulk_download_title, R.string.bulk_download_project_description,
                (dialog, which) -> {

                    AsyncExecutor.builder().failureEventType(BulkDownloadEvent.BulkDownloadExceptionEvent.class).build().execute(() -> {
                        ProjectService projectService = RestAPIFactory.create(ProjectService.class);
                        EventBus.getDefault()
                                .post(new BulkDownloadEvent(projectService.bulkDownload(mProject.getId(), new DummyBody())));
                    });
                });
    }
}
