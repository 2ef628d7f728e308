package co.eldador.app.dao;

/**
 * Callback for background work: success with the result, or failure with the error.
 */
public interface Notifier {

    void notifySuccess(Object result);

    void notifyError(Object error);
}
