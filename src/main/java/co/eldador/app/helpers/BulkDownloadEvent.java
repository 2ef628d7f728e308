package co.eldador.app.helpers;

import co.eldador.app.fokoud.models.SuccessResponse;
import co.eldador.app.tasks.GenericTask;

/**
 * Posted on the default EventBus when the server has answered a bulk download request for a post,
 * a project or search results. The server prepares the file and e-mails it, so success only means
 * the request was accepted.
 */
public class BulkDownloadEvent {

    private final SuccessResponse mBulkDownloadResponse;

    public BulkDownloadEvent(SuccessResponse bulkDownloadResponse) {
        mBulkDownloadResponse = bulkDownloadResponse;
    }

    public SuccessResponse getBulkDownloadResponse() {
        return mBulkDownloadResponse;
    }

    /**
     * The failure event of the bulk download AsyncExecutors. Being a GenericTask.ExceptionEvent,
     * it also reaches the screens that handle those (they hide their spinner and show the error).
     */
    public static class BulkDownloadExceptionEvent extends GenericTask.ExceptionEvent {
        /**
         * AsyncExecutor builds the failure event through this Throwable constructor.
         */
        public BulkDownloadExceptionEvent(Throwable throwable) {
            super(throwable);
        }
    }
}
