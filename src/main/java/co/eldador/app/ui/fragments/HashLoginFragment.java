/*
 * Signs a user in from a hash passed in the fragment's arguments, then hands control to
 * DispatchActivity. newInstance stores the hash and the magic flag, and onCreate reads them back.
 * onCreateView shows the loading indicator and runs the hash login task in the background. The
 * result comes back as EventBus events on the main thread. A successful CompleteEvent passes the
 * returned token and user to the application's onLogin. A failed one, a FokoAuthException or
 * either StartTask event goes through finish to DispatchActivity.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthLoginTask;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.viewcomponents.LoadingSpinnerHandler;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class HashLoginFragment extends BaseFragment {
    private static final String TAG = "HashLoginFragment";
    private static final String HASH = "hash";
    private static final String MAGIC = "magic";

    /**
     * Stays null when the arguments lack the hash key, and is passed to the login task as it is.
     */
    private String mHashCode;
    /**
     * Defaults to false when the magic key is absent.
     */
    private boolean mIsMagic;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(HASH)) {
            mHashCode = getArguments().getString(HASH);
        }
        if (getArguments() != null && getArguments().containsKey(MAGIC)) {
            mIsMagic = getArguments().getBoolean(MAGIC);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hash_login, container, false);
        ButterKnife.bind(this, view);

        LoadingSpinnerHandler.getInstance();
        showLoadingIndicator();

        // The task starts each time the view is created. A thrown failure is posted as a
        // FokoAuthException, which AsyncExecutor builds through a Throwable constructor. It can
        // come before onResume, so this fragment registers first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AsyncExecutor.builder()
                .failureEventType(FokoAuthException.class)
                .build()
                .execute(FokoAuthLoginTask.buildHashLoginTask(getActivity(), mHashCode, mIsMagic));

        return view;
    }

    /**
     * Both keys are always written, so onCreate finds the hash and the flag for any fragment built
     * here.
     */
    public static HashLoginFragment newInstance(String hash, boolean magic) {
        HashLoginFragment fragment = new HashLoginFragment();
        Bundle args = new Bundle();
        args.putString(HASH, hash);
        args.putBoolean(MAGIC, magic);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Events are delivered from onCreateView or onResume until onPause, so a result posted while
     * paused is not seen here.
     */
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(FokoAuthException e) {
        finish();
    }

    /**
     * On success the token and user from the response go to the application. On failure the
     * error's status code and code are logged before returning to dispatch.
     */
    public void onEventMainThread(FokoAuthLoginTask.CompleteEvent event) {
        if (event.isSuccess()) {
            Logger.i(TAG, "SUCCESS");
            hideKeyboard();
            FokoApplication.instance.onLogin(event.getResponse().getToken(), event.getResponse().getUser());
        }
        else {
            Logger.i(TAG, "ERROR:" + event.getErrorResponse().getError().getStatusCode() +  " - " + event.getErrorResponse().getError().getCode());
            finish();
        }
    }

    /**
     * Does nothing once the fragment is detached, because getActivity then returns null. Otherwise
     * it starts DispatchActivity through runOnUiThread, so it works whichever thread calls it.
     */
    private void finish() {
        final Activity activity = getActivity();
        if (activity == null)
            return;

        activity.runOnUiThread(() -> DispatchActivity.start(activity));
    }

    /**
     * Both StartTask outcomes, an exception or completion, end here by going to dispatch.
     */
    public void onEventMainThread(StartTask.StartTaskExceptionEvent event) {
        finish();
    }

    public void onEventMainThread(StartTask.StartTaskCompleteEvent event) {
        finish();
    }
}
