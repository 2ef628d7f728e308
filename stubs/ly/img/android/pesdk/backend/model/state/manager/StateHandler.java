/** Stand-in for the img.ly PESDK StateHandler, which no registry serves: there is never an editor view. */
package ly.img.android.pesdk.backend.model.state.manager;

import android.content.Context;

/**
 * The state of a running editor. The stand-in editor has no views, so no context holds one and
 * findInViewContext always throws.
 */
public class StateHandler {

    private StateHandler() {
    }

    public static StateHandler findInViewContext(Context context) throws StateHandlerNotFoundException {
        throw new StateHandlerNotFoundException();
    }

    public void registerSettingsEventListener(Object listener) {
    }

    public void unregisterSettingsEventListener(Object listener) {
    }

    public <T> T getStateModel(Class<T> modelClass) {
        return null;
    }

    /**
     * Thrown when a context belongs to no editor.
     */
    public static class StateHandlerNotFoundException extends Exception {
        public StateHandlerNotFoundException() {
            super("No photo editor state in this context");
        }
    }
}
