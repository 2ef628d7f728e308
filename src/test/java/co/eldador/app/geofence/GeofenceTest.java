/*
 * Checks that a team enforcing a geofence blocks the feed while the device is outside its places
 * and reports each change to the server. The setup enforces a 200 m fence around one place. Each
 * test then signs in, opens FeedActivity and feeds locations through the location manager or
 * through moveTo. Tests wait on the server's list of geotifications to learn that each step has
 * finished, and only then check the lock dialog.
 */
package co.eldador.app.geofence;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.GeofencingClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.SignedInTest;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.RegistrationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * A team that enforces a geofence locks the app with a dialog while the user is outside
 * its places; every change is reported to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends SignedInTest {

    private LocationManager mLocationManager;
    private ActivityController<FeedActivity> mFeed;

    @Before
    public void enforceGeofence() {
        // GPS must be enabled here, before any activity starts, so the feed can request fixes from
        // that provider.
        mLocationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        seedTeam();
        mServer.setCommunitySetting(mCommunityId, "geofenceEnforced", true);
        mServer.setCommunitySetting(mCommunityId, "geofenceRadius", 200);
        mServer.setFeatureFlag(mCommunityId, "geofencing", true);
        // The place sits at 45.5, -73.5. One tenth of a degree of latitude is about 11 km, so 45.6
        // is far outside the 200 m radius. 45.5005 (about 55 m away) and 45.5006 (about 67 m away)
        // are both inside it.
        mServer.addPlace(mCommunityId, "Yard", "1 Dock St", 45.5, -73.5);
    }

    @After
    public void closeFeed() {
        // Each test assigns mFeed, so the activity is always taken through its normal shutdown.
        mFeed.pause().stop().destroy();
    }

    @Test
    public void outsideThePlacesTheAppIsLockedUntilARefreshInside() throws Exception {
        AlertDialog dialog = openFeedAt(45.6, -73.5);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.outside_geofence_region_title),
                shadowOf(dialog).getTitle());
        // The first report arrives only after the fix at 45.6 has been processed, so the title
        // check above already reflects it.
        waitFor(() -> mServer.getGeotifications().size() == 1);

        // The positive button asks for a new fix. Idling the main looper runs the work it posted,
        // so the app is listening before the next location is simulated.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(mLocationManager).simulateLocation(at(45.5005, -73.5));
        waitFor(() -> mServer.getGeotifications().size() == 2);
        assertReport(0, "exit", "outside");
        assertReport(1, "enter", "inside");
        assertFalse(dialog.isShowing());
        // The same dialog is still the latest one, which shows that no second lock dialog was
        // created when the device moved inside.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutPermissionsTheAppAsksThenTransitionsLockIt() throws Exception {
        // Location permissions are never granted in this test, so the feed opens with the
        // permission warning instead of the region dialog.
        signIn();
        mFeed = Robolectric.buildActivity(FeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.geofence_permission_warning),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        waitFor(() -> mServer.getGeotifications().size() == 1);
        assertReport(0, "exit", "permissions");

        // Back from the settings with the permissions granted, inside the place.
        grantLocation();
        // Pausing and resuming mimics coming back from the system settings, so the now-granted
        // permissions are picked up without rebuilding the activity.
        mFeed.pause().resume();
        shadowOf(mLocationManager).simulateLocation(at(45.5005, -73.5));
        waitFor(() -> mServer.getGeotifications().size() == 2);
        assertReport(1, "enter", "inside");

        // The geofencing client then sees the device leave the place.
        moveTo(45.5006, -73.5);
        // This move stays inside the place, about 67 m from it, yet the server still receives a
        // third report before the device leaves.
        waitFor(() -> mServer.getGeotifications().size() == 3);
        moveTo(45.6, -73.5);
        // The lock dialog opens on the main thread, so the test waits for it instead of checking
        // it at once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        waitFor(() -> mServer.getGeotifications().size() == 4);
        assertReport(3, "exit", "outside");
    }

    /** Log out in the lock dialog signs the user out even when the server can't be reached. */
    @Test
    public void logOutFromTheLockWithTheServerUnreachableStillSignsOut() throws Exception {
        AlertDialog dialog = openFeedAt(45.6, -73.5);
        // Stopping the server makes the logout call fail. The session must still end and the
        // registration screen must still open.
        mServer.stop();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !FokoSession.getInstance().isAuthenticated());
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The geofencing client sees the device at the location; the work its broadcasts enqueue
     * runs as the job scheduler would run it.
     */
    private void moveTo(double lat, double lng) {
        // Old broadcasts are cleared first, so the loop below handles only the work caused by this
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        GeofencingClient.deliverLocation(RuntimeEnvironment.getApplication(), at(lat, lng));
        GeofenceTransitionsJobIntentService service = Robolectric.setupService(GeofenceTransitionsJobIntentService.class);
        for (Intent work : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // onHandleWork is called directly on each broadcast, in the order sent, instead of
            // waiting for a scheduler.
            service.onHandleWork(work);
        }
    }

    private AlertDialog openFeedAt(double lat, double lng) throws Exception {
        // Permissions are granted before sign-in and setup, so the feed starts tracking location
        // right away. The wait for the first report makes sure the dialog below is the one shown
        // for this fix.
        grantLocation();
        signIn();
        mFeed = Robolectric.buildActivity(FeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup();
        shadowOf(mLocationManager).simulateLocation(at(lat, lng));
        waitFor(() -> mServer.getGeotifications().size() == 1);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void assertReport(int index, String action, String reason) {
        JsonObject report = mServer.getGeotifications().get(index);
        assertEquals(action, report.get("geofenceAction").getAsString());
        assertEquals(reason, report.get("geofenceReason").getAsString());
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The fix is stamped with the current time, so it reads as a new fix and not one from the
        // epoch.
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
