/*
 * Base for tasks that send invitations. Subclasses supply the server call, and run wraps it so
 * that a completion event is posted on the event bus once that call returns.
 */
package co.eldador.app.tasks;

import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public abstract class InvitationTask implements AsyncExecutor.RunnableEx {
    private static final String TAG=InvitationTask.class.getSimpleName();


    protected final List<Invitation> mInvitiations;

    public InvitationTask(List<Invitation> invitations) {
        mInvitiations = invitations;
    }



    @Override
    public void run() throws Exception {
        // An empty or null list is only logged; callServer and the completion event still run
        // after it.
        if(mInvitiations == null || mInvitiations.size() == 0) {
            Logger.i(TAG, "No contacts to invite");
        }

        callServer();

        EventBus.getDefault().post(new InvitationCompleteEvent());
    }

    /**
     * implement these to make the server call
     */
    protected abstract void callServer();


    /**
     * Event fired when the task is complete
     */
    public class InvitationCompleteEvent {
    }
}
