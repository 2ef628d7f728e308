package co.eldador.app.events;

import co.eldador.app.tasks.GenericTask;

/**
 * Sent when saving a notification subscription setting fails.
 * Posted by AsyncExecutor as a failure event type, hence the public (Throwable) constructor.
 */
public class SaveSettingExceptionEvent extends GenericTask.ExceptionEvent {

    public SaveSettingExceptionEvent(Throwable t) {
        super(t);
    }
}
