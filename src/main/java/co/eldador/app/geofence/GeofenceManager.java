/*
 * Singleton that drives geofence monitoring for the current community, but only when the
 * community's admin setting enforces geofencing and its feature flag enables it. start() registers
 * on the EventBus, checks device location settings and app permissions, reports EXIT to the server
 * when either is off, and otherwise requests a fresh location. A location update is handed to
 * GeofenceLocationsUpdateCommand. The resulting places event rebuilds the circular regions, marks
 * each one inside or outside from the current location, and re-registers them with the
 * GeofencingClient. Transition events then update the per-region flags, and after each update a
 * status event and an enter/exit notification go out.
 */
package co.eldador.app.geofence;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.commands.Invoker;
import co.eldador.app.fokoud.GeofenceService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.AdminSettings;
import co.eldador.app.fokoud.models.FeatureFlags;
import co.eldador.app.fokoud.models.Geotification;
import co.eldador.app.fokoud.models.Place;
import co.eldador.app.geofence.commands.GeofenceLocationsUpdateCommand;
import co.eldador.app.geofence.events.CurrentLocationUpdatedEvent;
import co.eldador.app.geofence.events.GeofenceLocationsExceptionEvent;
import co.eldador.app.geofence.events.GeofenceLocationsUpdatedEvent;
import co.eldador.app.geofence.events.GeofenceStatusUpdatedEvent;
import co.eldador.app.geofence.events.GeofenceTransitionEvent;
import co.eldador.app.geofence.events.LocationAppPermissionsDisabledEvent;
import co.eldador.app.geofence.events.LocationSettingsDisabledEvent;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.utilities.AndroidFrameworkLocationUtil;
import co.eldador.app.utilities.Logger;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class GeofenceManager {

    private static final String TAG = "GeofenceManager";

    /**
     * Region mapped to whether the device is inside it. A single true value anywhere counts as
     * inside.
     */
    private HashMap<Geofence, Boolean> mGeofenceRegions;

    private GeofencingClient mGeofencingClient;
    /**
     * Created lazily and reused, so removeGeofences targets the same registrations that
     * addGeofences created.
     */
    private PendingIntent mGeofencePendingIntent = null;

    private Location mCurrentLocation;
    /**
     * Radius in metres, read from community settings in start(). It stays 0 until start() has run.
     */
    private int mRadius;

    private static GeofenceManager instance = null;

    /**
     * The instance is created on the first call and kept for the process.
     */
    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }

        return instance;
    }

    private GeofenceManager() {
        mGeofenceRegions = new HashMap<>();
        mGeofencingClient = LocationServices.getGeofencingClient(FokoApplication.getContext());
    }

    private FokoActionBarActivity mActivity;

    public void start() {
        if (!geofenceEnabled()) {
            stop();
            return;
        }

        // The guard keeps repeated start() calls from registering twice, which greenrobot EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FokoSession session = FokoSession.getInstance();
        // Read before the settings and permission checks, so the EXIT notification sent on failure
        // carries the radius.
        mRadius = session.getCurrentCommunity().getSettings().getGeofenceRadius();

        // check for correct location settings
        if (!AndroidFrameworkLocationUtil.isDeviceSettingsEnabled()) {
            // Both the settings-off case and the permission-off case report the reason
            // "permissions".
            updateGeofenceNotifications(GeofenceAction.EXIT, "permissions");
            EventBus.getDefault().post(new LocationSettingsDisabledEvent());
            return;
        }

        // check for correct permissions
        if (!AndroidFrameworkLocationUtil.hasAppPermissions()) {
            updateGeofenceNotifications(GeofenceAction.EXIT, "permissions");
            EventBus.getDefault().post(new LocationAppPermissionsDisabledEvent());
            return;
        }

        refreshCurrentLocation();
    }

    public void stop() {
        EventBus.getDefault().unregister(this);

        // remove all registered geofence regions
        mGeofencingClient.removeGeofences(getGeofencePendingIntent());
    }

    /**
     * Shows the loading indicator, which updateGeofenceStatus hides later. Monitoring is dropped
     * while a new location is awaited.
     */
    public void refreshCurrentLocation() {
        if (!geofenceEnabled()) { return; }

        if (FokoApplication.getTopActivity() instanceof FokoActionBarActivity) {
            ((FokoActionBarActivity) FokoApplication.getTopActivity()).showLoadingIndicator();
        }

        // remove all registered geofence regions
        mGeofencingClient.removeGeofences(getGeofencePendingIntent());

        // request new location
        AndroidFrameworkLocationUtil.requestCurrentLocation();
    }

    private boolean geofenceEnabled() {
        AdminSettings settings = FokoSession.getInstance().getCurrentCommunity().getSettings();
        FeatureFlags featureFlags = FokoSession.getInstance().getCurrentCommunity().getFeatureFlags();

        // Both the admin setting and the feature flag must be true.
        return settings.isGeofenceEnforced() && featureFlags.getGeofencing();
    }

    /**
     * Delivered on the main thread because of greenrobot's onEventMainThread naming.
     */
    public void onEventMainThread(CurrentLocationUpdatedEvent event) {
        Logger.i(TAG, "geo - CurrentLocationUpdatedEvent");

        // save current location
        mCurrentLocation = event.getLocation();

        // update location related info for current community
        Invoker.storeAndExecute(new GeofenceLocationsUpdateCommand(mCurrentLocation));
    }

    public void onEventMainThread(GeofenceLocationsExceptionEvent event) {
        Logger.i(TAG, "geo - " + event.getErrorMessage());
    }

    public void onEventMainThread(GeofenceLocationsUpdatedEvent event) {
        Logger.i(TAG, "geo - location updated event places: " + event.getPlaces().toString());

        // Cleared first so that places dropped from the list stop being monitored.
        mGeofenceRegions.clear();

        // Each region uses the place name as its request id and fires on both enter and exit.
        for (Place place : event.getPlaces()) {
            // build geofencing region
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(place.getName())
                    .setCircularRegion(place.getLocation().lat, place.getLocation().lng, mRadius)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build();
            // The initial inside state is computed locally from distance, not taken from a
            // transition.
            mGeofenceRegions.put(geofence, isInsideGeofence(place));
        }

        // update geofence monitoring
        updateMonitoredRegions();
    }

    /**
     * Uses straight-line distance with a strict comparison. With a radius of 100, a distance of
     * 99.9 is inside and a distance of exactly 100 is outside. This expects mCurrentLocation to
     * have been set by an earlier location or transition event.
     */
    private boolean isInsideGeofence(Place place) {
        Location placeLocation = new Location("place");
        placeLocation.setLatitude(place.getLocation().lat);
        placeLocation.setLongitude(place.getLocation().lng);

        return mCurrentLocation.distanceTo(placeLocation) < mRadius;
    }

    private void updateGeofenceStatus() {
        if (FokoApplication.getTopActivity() instanceof FokoActionBarActivity) {
            ((FokoActionBarActivity) FokoApplication.getTopActivity()).hideLoadingIndicator();
        }

        // An empty region map counts as outside.
        boolean isInsideGeofence = mGeofenceRegions.containsValue(true);

        // deliver current status to anybody who needs it
        EventBus.getDefault().post(new GeofenceStatusUpdatedEvent(isInsideGeofence));

        // update geofence notifications
        updateGeofenceNotifications(isInsideGeofence ? GeofenceAction.ENTER : GeofenceAction.EXIT,
                isInsideGeofence ? "inside" : "outside");
    }

    /**
     * The lambda reads mCurrentLocation and mRadius when it runs, so it sends their values at that
     * moment rather than at the time of the call. Before the first location (settings or
     * permissions off) no geo point is sent.
     */
    private void updateGeofenceNotifications(GeofenceAction action, String reason) {
        AsyncExecutor.builder().build().execute(() -> {
            Geotification geotification = new Geotification();
            geotification.setCurrentGeoPoint(mCurrentLocation == null ? null : new co.eldador.app.fokoud.models.Location(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            // Sends "enter" or "exit" through the enum's toString.
            geotification.setGeofenceAction(action.toString());
            geotification.setGeofenceReason(reason);
            geotification.setGeofenceRadius(mRadius);

            // toggle geofence notification
            RestAPIFactory.create(GeofenceService.class).toggleGeofenceNotification(geotification);
        });
    }

    /**
     * The triggering location replaces the stored location. Only ENTER and EXIT change flags;
     * other transition types leave them as they are, but the status and notification are still
     * re-sent.
     */
    public void onEventMainThread(GeofenceTransitionEvent event) {
        GeofencingEvent geofencingEvent = event.getGeofencingEvent();

        // store current location
        mCurrentLocation = geofencingEvent.getTriggeringLocation();

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                // update the state for each geofence entered
                for (Geofence geofence: triggeringGeofences) {
                    mGeofenceRegions.put(geofence, true);
                }
                break;

            case Geofence.GEOFENCE_TRANSITION_EXIT:
                // update the state for each geofence exited
                for (Geofence geofence: triggeringGeofences) {
                    mGeofenceRegions.put(geofence, false);
                }
                break;

            default:
                break;
        }

        updateGeofenceStatus();
    }

    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // Copies the current keys into a new list for the request.
        builder.addGeofences(new ArrayList<>(mGeofenceRegions.keySet()));
        return builder.build();
    }

    private PendingIntent getGeofencePendingIntent() {
        // reuse PendingIntent if we already have it
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }

        Intent intent = new Intent(FokoApplication.getContext(), GeofenceBroadcastReceiver.class);

        // Request code 0 with FLAG_UPDATE_CURRENT targets GeofenceBroadcastReceiver.
        mGeofencePendingIntent = PendingIntent.getBroadcast(FokoApplication.getContext(),
                                                                                0,
                                                                                intent,
                                                                    PendingIntent.FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    /**
     * The lint warning is suppressed because permissions are checked at runtime on the next line.
     */
    @SuppressLint("MissingPermission")
    private void updateMonitoredRegions() {
        // can't do anything if permissions are not yet available
        if (!AndroidFrameworkLocationUtil.hasAppPermissions()) { return; }

        // remove any existing geofence regions asynchronously and then add new ones
        mGeofencingClient.removeGeofences(getGeofencePendingIntent())
                .addOnSuccessListener(aVoid -> {
                    // Skips building a request when there are no places.
                    if (mGeofenceRegions.size() > 0) {
                        mGeofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent());
                    }

                    // Runs only after removal succeeds, including when no regions remain, which
                    // hides the indicator and reports outside. If removal fails, no status is
                    // sent.
                    updateGeofenceStatus();
                });
    }

    /**
     * The lowercase text of each constant is what is sent to the server as the geofence action.
     */
    private enum GeofenceAction {
        ENTER("enter"),
        EXIT("exit");

        private final String mText;

        GeofenceAction(final String text) {
            mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }
    }
}
