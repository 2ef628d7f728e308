package co.eldador.app.commands.project;

import co.eldador.app.commands.Command;
import co.eldador.app.tasks.ProjectPDFTask;

import de.greenrobot.event.util.AsyncExecutor;

/**
 * Asks the server to make a PDF of a project. The answer comes as ProjectPDFTask.ProjectPDFEvent,
 * a failure as ProjectPDFTask.ProjectPDFExceptionEvent.
 */
public class ProjectGeneratePDFCommand implements Command {

    String mProjectId;

    public ProjectGeneratePDFCommand(String projectId) {
        mProjectId = projectId;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder()
                .failureEventType(ProjectPDFTask.ProjectPDFExceptionEvent.class)
                .build()
                .execute(new ProjectPDFTask(mProjectId));
    }
}
