/*
 * Keeps a signed-in user's screens inside a geofence and shares a loading indicator with
 * subclasses. On resume each screen registers with the default EventBus; after resume it starts
 * GeofenceManager and may show the force-upgrade dialog. Geofence status, location-settings and
 * permission events then arrive in onEventMainThread handlers, which swap the one blocking dialog
 * held in mGeofenceDialog. A logout chosen in that dialog runs FokoAuthLogoutTask on
 * AsyncExecutor. The completion or FokoAuthException event, gated by mIsLoggingOut, then calls
 * FokoApplication.instance.onLogout.
 */
package co.eldador.app.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import butterknife.BindView;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.geofence.GeofenceManager;
import co.eldador.app.geofence.events.GeofenceStatusUpdatedEvent;
import co.eldador.app.geofence.events.LocationAppPermissionsDisabledEvent;
import co.eldador.app.geofence.events.LocationSettingsDisabledEvent;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthLogoutTask;
import co.eldador.app.ui.fragments.UpgradeDialogFragment;
import co.eldador.app.ui.viewcomponents.LoadingSpinnerHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

/**
 * Subclasses set a layout and call ButterKnife.bind in onCreate, which fills these view fields
 * through the matching _ViewBinding class before the spinner methods use them.
 */
public class FokoActionBarActivity extends AppCompatActivity {
    @BindView(R.id.loading_overlay)
    View mLoadingOverlay;

    @BindView(R.id.loading_spinner_view)
    ImageView mLoadingSpinner;

    /**
     * The single geofence dialog of this screen: every show path dismisses and replaces the old
     * one first, so at most one is open, and onDestroy dismisses it so no dialog window outlives
     * the activity.
     */
    private AlertDialog mGeofenceDialog;

    /**
     * Set when this screen's dialog started the logout, so only that screen ends the session.
     */
    private boolean mIsLoggingOut;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The guard stops a second registration on every resume after a pause, since the activity
        // stays registered until onDestroy; a side effect is that screens lower in the back stack
        // also receive geofence and logout events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Each time a signed-in user's screen shows, the geofence is checked again, once this
        // screen and its fragments are resumed and registered; the manager stops at once when the
        // team does not enforce one.
        FokoSession session = FokoSession.getInstance();
        if (session.isAuthenticated() && session.getCurrentCommunity() != null) {
            GeofenceManager.getInstance().start();
        }

        // A force-upgrade broadcast of the start sync covers this version: every screen asks.
        if (UpgradeDialogFragment.isUpgradeRequired(this) && getFragmentManager().findFragmentByTag(UpgradeDialogFragment.TAG) == null) {
            // The lookup by TAG keeps repeated resumes from stacking a second upgrade dialog on
            // the same screen.
            new UpgradeDialogFragment().show(getFragmentManager(), UpgradeDialogFragment.TAG);
        }
    }

    @Override
    public void onDestroy(){
        // Unregistering first means no bus event can reach this screen and open a dialog while it
        // is being torn down.
        EventBus.getDefault().unregister(this);
        if (mGeofenceDialog != null) {
            mGeofenceDialog.dismiss();
            mGeofenceDialog = null;
        }
        super.onDestroy();
    }

    public void hideLoadingIndicator() {

        // runOnUiThread lets background code, such as a task's callback, call this; on the main
        // thread the action runs immediately.
        runOnUiThread(() ->
                LoadingSpinnerHandler.getInstance().hideLoadingIndicator(mLoadingSpinner, mLoadingOverlay));
    }

    public void showLoadingIndicator() {

        runOnUiThread(() ->
                LoadingSpinnerHandler.getInstance().showLoadingIndicator(mLoadingSpinner, mLoadingOverlay));
    }

    protected void closeKeyboard(View view) {

        // The view only supplies its window token, so any view attached to the current window will
        // do; flag 0 asks for no special hide behaviour.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 200 is the geofence location permission request
        if(requestCode == 200) {
            // Starts as granted and flips on the first denial: [GRANTED, DENIED] ends false and
            // opens the permissions dialog, while an empty result array leaves it true and starts
            // the manager.
            boolean permissionGranted = true;
            for(int grantResult : grantResults) {
                if(grantResult == PackageManager.PERMISSION_DENIED) {
                    permissionGranted = false;
                    break;
                }
            }

            if(permissionGranted) {
                GeofenceManager.getInstance().start();
            } else {
                // false sends the Settings button to this app's details page rather than the
                // device location settings.
                showPermissionsDialog(false);
            }
        }
    }

    public void onEventMainThread(GeofenceStatusUpdatedEvent event) {

        // Being inside closes whichever geofence dialog is open, including a permissions dialog;
        // being outside replaces it with the out-of-region dialog.
        if (event.isInside()) {
            if (mGeofenceDialog != null) {
                mGeofenceDialog.dismiss();
                mGeofenceDialog = null;
            }
        } else {
            showOutOfGeofenceDialog();
        }
    }

    public void onEventMainThread(LocationSettingsDisabledEvent event) {
        showPermissionsDialog(true);
    }

    public void onEventMainThread(LocationAppPermissionsDisabledEvent event) {
        showPermissionsDialog(false);
    }

    /**
     * The flag only decides where the Settings button leads: true opens device location source
     * settings, false opens this app's details page. The close-app and logout buttons match those
     * of the out-of-region dialog.
     */
    private void showPermissionsDialog(boolean locationSettingsDisabled) {
        if (mGeofenceDialog != null) {
            mGeofenceDialog.dismiss();
            mGeofenceDialog = null;
        }

        mGeofenceDialog = new AlertDialog.Builder(FokoActionBarActivity.this).create();
        mGeofenceDialog.setTitle(getString(R.string.geofence_permission_warning));
        mGeofenceDialog.setMessage(getString(R.string.geofence_permission_warning_message));
        mGeofenceDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.settings), (dialog, which) -> {
            if(locationSettingsDisabled) {
                showDeviceLocationSettings();
            } else {
                showAppSettings();
            }
        });

        mGeofenceDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.geofence_close_app), (dialog, which) ->
                closeApp());

        mGeofenceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.settings_user_logout), (dialog, which) ->
                logout());

        // Not cancelable, so the back key and outside touches leave it open; only a button or a
        // later event removes it.
        mGeofenceDialog.setCancelable(false);
        mGeofenceDialog.show();
    }

    private void showOutOfGeofenceDialog() {
        if (mGeofenceDialog != null) {
            mGeofenceDialog.dismiss();
            mGeofenceDialog = null;
        }

        mGeofenceDialog = new AlertDialog.Builder(FokoActionBarActivity.this).create();
        mGeofenceDialog.setTitle(getString(R.string.outside_geofence_region_title));
        mGeofenceDialog.setMessage(getString(R.string.outside_geofence_region_message));
        // Refresh asks GeofenceManager for a new location fix; the dialog itself closes with the
        // button press.
        mGeofenceDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.geofence_refresh_location), (dialog, which) ->
                GeofenceManager.getInstance().refreshCurrentLocation());

        mGeofenceDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.geofence_close_app), (dialog, which) ->
                closeApp());

        mGeofenceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.settings_user_logout), (dialog, which) ->
                logout());

        mGeofenceDialog.setCancelable(false);
        mGeofenceDialog.show();
    }

    private void showDeviceLocationSettings() {

        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void showAppSettings() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI naming this app, so the details screen opens on this app's own page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void closeApp() {

        // Launching the home screen only moves the app to the background; no activity is finished
        // here.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    private void logout(){
        showLoadingIndicator();
        // Set before the task starts so the handlers below see it whenever the result event
        // arrives; only this screen then reacts.
        mIsLoggingOut = true;
        // failureEventType makes an exception thrown by the task get posted on the bus as a
        // FokoAuthException event, which the failure handler below receives.
        AsyncExecutor.builder()
                .failureEventType(FokoAuthException.class)
                .build()
                .execute(new FokoAuthLogoutTask());
    }

    /**
     * Delivered on the main thread once FokoAuthLogoutTask completes. Session teardown is left to
     * FokoApplication. Every live screen gets the event; only the one whose dialog logged out acts.
     */
    public void onEventMainThread(FokoAuthLogoutTask.CompleteEvent event) {
        if (!mIsLoggingOut) {
            return;
        }
        FokoApplication.instance.onLogout();
    }

    /**
     * Delivered on the main thread when FokoAuthLogoutTask fails. As in SettingsFragment, the
     * local logout still runs.
     */
    public void onEventMainThread(FokoAuthException event) {
        if (!mIsLoggingOut) {
            return;
        }
        // Only the failure path hides the spinner that logout() showed before handing over to
        // onLogout.
        hideLoadingIndicator();
        FokoApplication.instance.onLogout();
    }

}
