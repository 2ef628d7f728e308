package co.eldador.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.eldador.app.fokoud.models.User;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.PasswordChangeActivity;
import co.eldador.app.ui.activities.RegistrationActivity;
import co.eldador.app.ui.fragments.PasswordAgeSupportDialogFragment;
import co.eldador.app.utilities.CrashLogger;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

/**
 * The application: creates the session and the data manager at start, registers what the process
 * needs (lifecycle callbacks, the network receiver, the crash logger) and joins sign-up, login and
 * logout to them.
 */
public class FokoApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "FokoApplication";

    public static FokoApplication instance;

    private static EventBus sActiveFragmentBus;

    private Activity mTopActivity;
    private boolean mPasswordPromptPending;
    private boolean mTopResumed;
    private final Tracker mTracker = new Tracker();

    /**
     * When the network comes back, a signed-in user's data is synced again with the start sync.
     */
    private final BroadcastReceiver mNetworkStateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("networkStateChanged", false) && FokoSession.getInstance().isAuthenticated()) {
                runStartTask(StartTask.StartDataSource.Other);
            }
        }
    };

    /**
     * Coming to the foreground, a signed-in user's data is synced again, so a session restored at
     * start also gets its start sync and live updates.
     */
    private final LifecycleCallbacks.Listener mForegroundListener = new LifecycleCallbacks.Listener() {
        @Override
        public void onBackground() {
        }

        @Override
        public void onForeground(Activity activity) {
            if (FokoSession.getInstance().isAuthenticated()) {
                runStartTask(StartTask.StartDataSource.Foreground);
            }
        }
    };

    /**
     * WebSocketsService opens its socket when bound and closes it when unbound, so the binding
     * lasts from the first start sync of a login until logout.
     */
    private boolean mWebSocketBound;
    private final ServiceConnection mWebSocketConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i(TAG, "live updates connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i(TAG, "live updates disconnected");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sActiveFragmentBus = new EventBus();

        CrashLogger.init(this);
        FokoSession session = FokoSession.createInstance();
        FokoDataManager.createInstance(this, session);
        CrashLogger.initUserMetaData(this);

        registerActivityLifecycleCallbacks(LifecycleCallbacks.getInstance());
        LifecycleCallbacks.getInstance().addListener(mForegroundListener);
        registerActivityLifecycleCallbacks(this);
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(mNetworkStateListener, new IntentFilter("networkStateChanged"));
    }

    public static Context getContext() {
        return instance;
    }

    public static ContentResolver getCR() {
        return instance.getContentResolver();
    }

    /**
     * The activity last resumed, or null when none is alive.
     */
    public static Activity getTopActivity() {
        return instance.mTopActivity;
    }

    /**
     * A bus of its own for deep-link and fragment events, apart from the default bus.
     */
    public static EventBus getActiveFragmentBus() {
        return sActiveFragmentBus;
    }

    public static void onSignup(String userId, String email, String onboardingType) {
        onSignup(userId, email, onboardingType, null);
    }

    /**
     * The session keeps the new user unauthenticated until login; the user's database opens now.
     */
    public static void onSignup(String userId, String email, String onboardingType, String ssoUrl) {
        FokoSession.getInstance().onSignup(userId, email, onboardingType, ssoUrl);
        FokoDataManager.getInstance().onSignup(userId);
    }

    /**
     * Stores the token and user, then the data manager writes the user rows and runs the start sync.
     */
    public void onLogin(String token, User user) {
        FokoSession.getInstance().onLogin(token, user.getId(), user.getFirstEmail());
        FokoDataManager.getInstance().onLogin(token, user);
        CrashLogger.initUserMetaData(this);
    }

    /**
     * Ends the local session: the user's database and notifications go and the registration screen
     * shows.
     */
    public void onLogout() {
        stopWebSocket();
        NotificationService.clearNotifications();
        FokoSession.getInstance().onLogout();
        FokoDataManager.getInstance().onLogout();
        CrashLogger.clearUserMetaData();

        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void runStartTask(StartTask.StartDataSource source) {
        AsyncExecutor.builder()
                .failureEventType(StartTask.StartTaskExceptionEvent.class)
                .build()
                .execute(new StartTask(this, false, source));
    }

    /**
     * Runs on the start task's thread once the start data is stored. The synced team settings may
     * hold a password-age rule that the password has outgrown: the screen on top then asks for a
     * new one, and so does the next screen resumed, as a login's screen is replaced by the main one.
     */
    public void onLoginSyncDataComplete() {
        Logger.i(TAG, "start sync complete");
        FokoSession.getInstance().initialize();
        CrashLogger.updateMetaData(this);
        startWebSocket();

        final Activity top = getTopActivity();
        if (FokoSession.getInstance().isPasswordExpired()) {
            mPasswordPromptPending = true;
            if (top != null) {
                top.runOnUiThread(() -> {
                    if (mTopResumed && mTopActivity == top) {
                        new PasswordAgeSupportDialogFragment().show(top.getFragmentManager(), TAG);
                    }
                });
            }
        }
    }

    /**
     * Binds WebSocketsService once; it connects to the websocket URL the start sync stored.
     */
    private synchronized void startWebSocket() {
        if (!mWebSocketBound) {
            mWebSocketBound = bindService(new Intent(this, WebSocketsService.class), mWebSocketConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private synchronized void stopWebSocket() {
        if (mWebSocketBound) {
            unbindService(mWebSocketConnection);
            mWebSocketBound = false;
        }
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public boolean isConnectedToNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showKeyboard(View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = activity;
        mTopResumed = true;
        // The password-age prompt waits for a screen that stays; PasswordChangeActivity ends it.
        if (mPasswordPromptPending && !activity.isFinishing()) {
            if (!(activity instanceof PasswordChangeActivity)) {
                new PasswordAgeSupportDialogFragment().show(activity.getFragmentManager(), TAG);
            }
            mPasswordPromptPending = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mTopActivity == activity) {
            mTopActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mTopActivity == activity) {
            mTopResumed = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * Usage events: no analytics service is joined, so they go to the log.
     */
    public static class Tracker {
        public void sendEvent(String category, String action) {
            Logger.i(TAG, "event " + category + ": " + action);
        }
    }
}
