package co.eldador.app.geofence.events;

import co.eldador.app.tasks.GenericTask;

/**
 * Sent when the geofence places could not be fetched. Posted by AsyncExecutor as a failure event
 * type, hence the public (Throwable) constructor.
 */
public class GeofenceLocationsExceptionEvent extends GenericTask.ExceptionEvent {

    public GeofenceLocationsExceptionEvent(Throwable t) {
        super(t);
    }

    /**
     * The server's message when the body carries one, otherwise the throwable's own message, so
     * this never fails for errors that did not come from the server.
     */
    @Override
    public String getErrorMessage() {
        if (hasErrorMessage()) {
            return super.getErrorMessage();
        }
        return getError() != null ? String.valueOf(getError().getMessage()) : null;
    }
}
