/*
 * Decides where each app launch goes. onCreate turns a "link" extra into VIEW data, drops extra
 * launcher starts onto an existing task, registers for sticky events on the active fragment bus,
 * and then either handles a login or reset link or calls dispatch. dispatch sends signed-out users
 * to registration and others to the feed, or syncs a deep link in the background with a spinner.
 * The sync outcome arrives as bus events, whose handlers remove the sticky event and then launch
 * the link or hide the spinner. The bus registration is dropped in onPause and restored in
 * onResume.
 */
package co.eldador.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.events.deeplink.DeepLinkDataSyncErrorEvent;
import co.eldador.app.tasks.DeepLinkDataSyncTask;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.fragments.HashLoginFragment;
import co.eldador.app.ui.viewcomponents.LoadingSpinnerHandler;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.util.AsyncExecutor;

public class DispatchActivity extends FragmentActivity {
    public static final String TAG = "DispatchActivity";
    /**
     * Extra key whose value, when present, becomes the intent's data URI.
     */
    private static final String LINK = "link";

    @BindView(R.id.loading_spinner_view) ImageView mSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            // Runs before the action is read, so a notification's link turns the launch into a
            // VIEW that dispatch treats as a deep link.
            createNotificationEnvironment(intent, b);
        }

        String action = intent.getAction();
        // When the launcher starts MAIN on a task that already has other activities below this
        // one, finishing leaves that existing task as it was.
        if (!isTaskRoot() && action != null && action.equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_blank);

        ButterKnife.bind(this);

        // Sticky registration immediately delivers the last posted sticky event of each handled
        // type, so a sync result posted earlier is not lost.
        FokoApplication.getActiveFragmentBus().registerSticky(this);

        // True means a login fragment or the reset screen has taken over, so normal routing is
        // skipped.
        if (!handleShareIntent()) {
            dispatch();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause unregisters, so this restores the subscription; the check avoids registering
        // twice on the first resume after onCreate.
        if (!FokoApplication.getActiveFragmentBus().isRegistered(this)) {
            FokoApplication.getActiveFragmentBus().registerSticky(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Sticky events posted while paused are delivered again by registerSticky on resume.
        FokoApplication.getActiveFragmentBus().unregister(this);
    }

    private boolean handleShareIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Uri data = intent.getData();
        if (data != null) {
            // "/fokode/" and "/magic/" paths are login links; the flag passed on says whether it
            // was the "/magic/" form.
            if (data.toString().contains("/fokode/") || data.toString().contains("/magic/")) {
                try {
                    if (FokoSession.getInstance().isAuthenticated()) {
                        Logger.i(TAG, "Authenticated User Trying to use Login Link");
                        Toast t = Toast.makeText(this, getResources().getString(R.string.already_logged_in), Toast.LENGTH_SHORT);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    } else {
                        String h = DeepLink.getHash(data);
                        if (h != null) {
                            loginViaHash(h, data.toString().contains("/magic/"));
                            return true;
                        } else {
                            Logger.i(TAG, "Could not find has from URL: " + data.toString());
                        }
                    }
                } catch (Exception e) {
                    // Any error reading the link is logged, and the launch falls back to normal
                    // dispatch.
                    Logger.e(TAG, e);
                }
            } else if (data.toString().contains("/reset-password/")) {
                // The reset URI is handed on unchanged, and this activity finishes because it has
                // nothing more to do.
                Intent resetIntent = new Intent(this, PasswordResetActivity.class);
                resetIntent.setData(data);
                startActivity(resetIntent);
                finish();
                return true;
            }
        }
        return false;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, DispatchActivity.class);
        // These flags clear any existing task so DispatchActivity becomes the root of a fresh one.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    /**
     * Every path ends in finish() except a created deep link, which returns early so the activity
     * can stay open for the sync events.
     */
    private void dispatch() {
        FokoSession session = FokoSession.getInstance();

        if (session.isAuthenticated()) {
            Logger.i(TAG, "onCreate, authenticated");
            // The session is initialized before any signed-in routing, including the deep link
            // sync.
            session.initialize();

            Intent intent = getIntent();
            String action = intent.getAction();

            if (action != null && action.equals(Intent.ACTION_VIEW)) {
                try {
                    Uri d = intent.getData();
                    if (d != null) {
                        DeepLink deeplink = DeepLink.create(d.toString(), true);

                        if (deeplink != null) {
                            LoadingSpinnerHandler.getInstance().showLoadingIndicator(mSpinner);

                            // This could take a while, so sync in the background while the spinner shows
                            AsyncExecutor.builder()
                                    .eventBus(FokoApplication.getActiveFragmentBus())
                                    .failureEventType(DeepLinkDataSyncTask.DeepLinkDataSyncExceptionEvent.class)
                                    .build().execute(new DeepLinkDataSyncTask(this, deeplink));
                            return;
                        }
                    }
                    // Reached when there is no data URI or DeepLink.create returns null; after
                    // logging, the method goes on to finish().
                    Logger.i(TAG, "NO DEEPLINK: " + d);
                } catch (Exception e) {
                    // In this case, we were a VIEW and something else, maybe we have a binder
                    Intent intent2 = new Intent(this, FeedActivity.class);
                    intent2.setData(intent.getData());
                    startActivity(intent2);
                }
            } else {
                // Any launch that is not a VIEW goes to the feed and carries along whatever data
                // URI it had.
                Intent intent2 = new Intent(this, FeedActivity.class);
                intent2.setData(intent.getData());
                startActivity(intent2);
            }
        } else {
            Logger.i(TAG, "onCreate, no user");

            Intent intent = new Intent(this, RegistrationActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void createNotificationEnvironment(Intent intent, Bundle b){
        // Only the "link" key matters; a null value is skipped, and the first non-null one is
        // parsed with Uri.parse and makes the action VIEW.
        for (String key : b.keySet()) {
            if (!key.equals(LINK)) {
                continue;
            }
            // prevent NPE
            Object v = b.get(key);
            if (v != null) {
                intent.setData(Uri.parse(v.toString()));
                intent.setAction(Intent.ACTION_VIEW);
                break;
            }
        }
    }

    /**
     * Hands the hash to a HashLoginFragment, which handles the login
     */

    public void loginViaHash(String hash, boolean isMagic) {
        // The fragment is added, not replaced, into fragment_container, and the activity stays
        // open while it logs in.
        HashLoginFragment l = HashLoginFragment.newInstance(hash, isMagic);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, l).commit();

        Logger.i(TAG, "loginViaHash() - firing fragment " + hash);
    }

    public void onEventMainThread(GenericTask.ExceptionEvent e) {
        // A GenericTask.ExceptionEvent of any kind ends this activity.
        finish();
    }

    public void onEventMainThread(DeepLinkDataSyncCompleteEvent e) {
        if (e != null) {
            // removeStickyEvent returns true only if this exact event is still sticky, so a repeat
            // delivery after re-registering does not launch the link twice.
            boolean success = FokoApplication.getActiveFragmentBus().removeStickyEvent(e);
            if (success) {
                // Deep link is now ready for launch
                e.getDeepLink().launch(this);
                finish();
            }
        }
    }

    public void onEventMainThread(DeepLinkDataSyncTask.DeepLinkDataSyncExceptionEvent e) {
        if (e != null) {
            FokoApplication.getActiveFragmentBus().removeStickyEvent(e);
        }
        // The spinner is hidden but the activity is not finished, so it stays on the blank layout.
        LoadingSpinnerHandler.getInstance().hideLoadingIndicator(mSpinner);
    }

    /**
     * The linked post is gone (deleted, or a wrong id): says so, as the feed does, with the
     * spinner hidden.
     */
    public void onEventMainThread(DeepLinkDataSyncErrorEvent e) {
        // The sticky event is removed first so re-registering on resume does not show the toast
        // again.
        FokoApplication.getActiveFragmentBus().removeStickyEvent(e);
        LoadingSpinnerHandler.getInstance().hideLoadingIndicator(mSpinner);
        Toast t = Toast.makeText(this, getString(R.string.error_post_deleted), Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    public static void goToChannel(Context context, String channelId) {

        // Goes straight to FeedActivity in a cleared, new task, skipping the routing in this
        // class; the feed gets the id through the "channelId" extra.
        Intent starter = new Intent(context, FeedActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        starter.putExtra("channelId", channelId);
        context.startActivity(starter);
    }
}
