package co.eldador.app.search.events;

import co.eldador.app.tasks.GenericTask;

/**
 * Sent when a search request fails. Posted by AsyncExecutor as a failure event type, hence the
 * public (Throwable) constructor.
 */
public class SearchExceptionEvent extends GenericTask.ExceptionEvent {

    public SearchExceptionEvent(Throwable t) {
        super(t);
    }
}
