package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.util.AsyncExecutor;

/**
 * Fetches what a deep link needs before it can be opened. The link's syncData posts
 * DeepLinkDataSyncCompleteEvent (or DeepLinkDataSyncErrorEvent) on the active fragment bus; an
 * exception thrown by it reaches the executor, which posts DeepLinkDataSyncExceptionEvent.
 */
public class DeepLinkDataSyncTask implements AsyncExecutor.RunnableEx {

    private static final String TAG = "DeepLinkDataSyncTask";

    private final Context mContext;
    private final DeepLink mDeepLink;

    public DeepLinkDataSyncTask(FokoActionBarActivity activity, DeepLink deepLink) {
        mContext = activity;
        mDeepLink = deepLink;
    }

    public DeepLinkDataSyncTask(DispatchActivity activity, DeepLink deepLink) {
        mContext = activity;
        mDeepLink = deepLink;
    }

    @Override
    public void run() throws Exception {
        Logger.i(TAG, "sync " + mDeepLink.getClass().getSimpleName());
        mDeepLink.syncData(mContext);
    }

    /**
     * Failure event type of the executors that run this task.
     */
    public static class DeepLinkDataSyncExceptionEvent extends GenericTask.ExceptionEvent {

        public DeepLinkDataSyncExceptionEvent(Throwable t) {
            super(t);
        }
    }
}
