/*
 * Asks the server to generate a report for one project through ProjectService.generateReport and
 * posts the returned SuccessResponse on the default EventBus inside a ProjectReportEvent. The
 * project id is fixed at construction, and run() makes one request per call. An exception from the
 * request propagates out of run(), so no report event is posted in that case.
 */
package co.eldador.app.tasks;

import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.SuccessResponse;
import co.eldador.app.utilities.DummyBody;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ProjectReportTask implements AsyncExecutor.RunnableEx  {

    private static final String TAG =  ProjectReportTask.class.getSimpleName();

    private String mProjectId;

    public ProjectReportTask(String projectId)
    {
        mProjectId = projectId;
    }

    @Override
    public void run() throws Exception {
        ProjectService service = RestAPIFactory.create(ProjectService.class);
        SuccessResponse response = service.generateReport(mProjectId, new DummyBody());
        // Non-sticky post: only subscribers registered at this moment receive the report response.
        EventBus.getDefault().post(new ProjectReportEvent(response));
    }

    public static class ProjectReportExceptionEvent extends GenericTask.ExceptionEvent {

        public ProjectReportExceptionEvent(Throwable exception) {
            // The subclass type lets subscribers tell a report failure apart from other tasks'
            // ExceptionEvents.
            super(exception);
        }
    }


    public class ProjectReportEvent
    {
        SuccessResponse mResponse;

        public ProjectReportEvent(SuccessResponse response)
        {
            mResponse = response;
        }

        public SuccessResponse getResponse() {
            return mResponse;
        }
    }
}
