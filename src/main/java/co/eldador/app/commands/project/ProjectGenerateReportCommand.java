package co.eldador.app.commands.project;

import co.eldador.app.commands.Command;
import co.eldador.app.tasks.ProjectReportTask;

import de.greenrobot.event.util.AsyncExecutor;

/**
 * Asks the server to make a report of a project. The answer comes as
 * ProjectReportTask.ProjectReportEvent, a failure as ProjectReportTask.ProjectReportExceptionEvent.
 */
public class ProjectGenerateReportCommand implements Command {

    String mProjectId;

    public ProjectGenerateReportCommand(String projectId) {
        mProjectId = projectId;
    }

    @Override
    public void execute() {
        AsyncExecutor.builder()
                .failureEventType(ProjectReportTask.ProjectReportExceptionEvent.class)
                .build()
                .execute(new ProjectReportTask(mProjectId));
    }
}
