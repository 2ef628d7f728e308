/*
 * Tracks whether the app as a whole is in the foreground by watching activity pauses and resumes,
 * and tells registered listeners when that changes. A pause starts a two-second timer, and a
 * resume before it fires cancels its effect, so moving between activities produces no background
 * event. Foreground is announced on the first resume and on each resume after a background event.
 */
package co.eldador.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import co.eldador.app.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "Lifecycle";

    private static LifecycleCallbacks instance;

    public static LifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new LifecycleCallbacks();
        }

        return instance;
    }

    enum State {
        BACKGROUND,
        FOREGROUND
    }

    private List<Listener> listeners = new ArrayList<>();

    /**
     * Null until the first resume, which is handled like a return from background.
     */
    private State state;
    private Handler handler;
    private boolean timerValid;

    public static final int TIMER_EXPIRATION_MS = 2000;

    public interface Listener {
        void onBackground();
        void onForeground(Activity activity);
    }

    public LifecycleCallbacks() {}

    public void addListener(Listener listener) {
        // Listeners are called in registration order; adding the same one twice makes it receive
        // each event twice.
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyForeground(Activity activity) {
        for (Listener listener : listeners) {
            listener.onForeground(activity);
        }
    }

    private void notifyBackground() {
        for (Listener listener : listeners) {
            listener.onBackground();
        }
    }

    private void abstractForeground(Activity activity) {
        // A pending timer is removed from the handler only when a new one is posted. Clearing this
        // flag is what makes a pending expiry do nothing.
        timerValid = false;

        // Listeners hear onForeground only on a transition; further resumes while already in the
        // foreground notify nothing.
        if (state == State.BACKGROUND || state == null) {
            state = State.FOREGROUND;
            notifyForeground(activity);
        }
    }

    private void abstractBackground() {
        startTimer();
    }

    // The app is treated as backgrounded only if no activity resumes before the timer expires
    private void startTimer() {
        // Created lazily on the first pause, on the thread that delivers lifecycle callbacks,
        // which is the main thread, so the timer also runs there.
        if (handler == null) {
            handler = new Handler();
        }

        // Removing earlier posts means only the latest pause's timer can fire.
        handler.removeCallbacksAndMessages(null);
        timerValid = true;
        handler.postDelayed(this::timerExpired, TIMER_EXPIRATION_MS);
    }

    private void timerExpired() {
        // Example: activity A pauses at 0 ms and B resumes at 50 ms, clearing timerValid, so at
        // 2000 ms the state stays foreground. With no resume, the state flips to background and
        // listeners are notified once.
        if (timerValid && state == State.FOREGROUND) {
            Logger.i(TAG,"state changed to background");
            state = State.BACKGROUND;
            notifyBackground();
        } else {
            Logger.i(TAG,"state remains foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        abstractBackground();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        abstractForeground(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
