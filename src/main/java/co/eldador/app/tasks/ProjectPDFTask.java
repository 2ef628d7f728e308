/*
 * Asks the server to generate a PDF for one project through ProjectService.generatePDF, then posts
 * the returned SuccessResponse on the default EventBus inside a ProjectPDFEvent. Because run() may
 * throw, a failed request leaves run() before anything is posted, so subscribers see either the
 * event or nothing from this method.
 */
package co.eldador.app.tasks;

import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.SuccessResponse;
import co.eldador.app.utilities.DummyBody;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ProjectPDFTask implements AsyncExecutor.RunnableEx  {

    private static final String TAG =  ProjectPDFTask.class.getSimpleName();

    private String mProjectId;

    public ProjectPDFTask(String projectId)
    {
        mProjectId = projectId;
    }

    @Override
    public void run() throws Exception {
        ProjectService service = RestAPIFactory.create(ProjectService.class);
        SuccessResponse response = service.generatePDF(mProjectId, new DummyBody());
        // Posted only after the request has returned, so getResponse() on the event holds the
        // server's answer.
        EventBus.getDefault().post(new ProjectPDFEvent(response));
    }

    public static class ProjectPDFExceptionEvent extends GenericTask.ExceptionEvent {

        /**
         * Passes the throwable to GenericTask.ExceptionEvent; the subclass type tells subscribers
         * the error belongs to the PDF request.
         */
        public ProjectPDFExceptionEvent(Throwable exception) {
            super(exception);
        }
    }


    public class ProjectPDFEvent
    {
        SuccessResponse mResponse;

        public ProjectPDFEvent(SuccessResponse response)
        {
            mResponse = response;
        }

        public SuccessResponse getResponse() {
            return mResponse;
        }
    }
}
