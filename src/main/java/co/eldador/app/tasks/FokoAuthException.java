package co.eldador.app.tasks;

/**
 * Failure event of the login, signup, magic link, demo request and logout tasks. AsyncExecutor
 * builds it from the throwable through the public (Throwable) constructor.
 */
public class FokoAuthException extends GenericTask.ExceptionEvent {

    public FokoAuthException(Throwable t) {
        super(t);
    }
}
