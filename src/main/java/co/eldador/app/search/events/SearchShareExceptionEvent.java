package co.eldador.app.search.events;

import co.eldador.app.tasks.GenericTask;

/**
 * Sent when asking for a search share link fails. Posted by AsyncExecutor as a failure event
 * type, hence the public (Throwable) constructor.
 */
public class SearchShareExceptionEvent extends GenericTask.ExceptionEvent {

    public SearchShareExceptionEvent(Throwable t) {
        super(t);
    }
}
