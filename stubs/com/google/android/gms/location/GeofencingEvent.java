/** Stand-in for Play services' GeofencingEvent, which needs Google's services: reads what GeofencingClient.deliverLocation sends. */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * A geofence transition, read from the intent the registered PendingIntent received.
 */
public class GeofencingEvent {

    private static final String EXTRA_ERROR_CODE = "com.google.android.location.intent.extra.error_code";
    private static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    private static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    private static final String EXTRA_IDS = "com.google.android.location.intent.extra.geofence_ids";
    private static final String EXTRA_LATITUDES = "com.google.android.location.intent.extra.geofence_latitudes";
    private static final String EXTRA_LONGITUDES = "com.google.android.location.intent.extra.geofence_longitudes";
    private static final String EXTRA_RADII = "com.google.android.location.intent.extra.geofence_radii";
    private static final String EXTRA_TYPES = "com.google.android.location.intent.extra.geofence_transition_types";

    private final int mErrorCode;
    private final int mTransition;
    private final List<Geofence> mTriggeringGeofences;
    private final Location mTriggeringLocation;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences,
            Location triggeringLocation) {
        mErrorCode = errorCode;
        mTransition = transition;
        mTriggeringGeofences = triggeringGeofences;
        mTriggeringLocation = triggeringLocation;
    }

    /**
     * Returns null for a null intent. An intent without geofence extras gives an event with no
     * error, transition -1 and no geofences.
     */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        String[] ids = intent.getStringArrayExtra(EXTRA_IDS);
        double[] latitudes = intent.getDoubleArrayExtra(EXTRA_LATITUDES);
        double[] longitudes = intent.getDoubleArrayExtra(EXTRA_LONGITUDES);
        float[] radii = intent.getFloatArrayExtra(EXTRA_RADII);
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        // Geofences are rebuilt only from the parallel arrays that toIntent writes, so any other
        // intent yields an empty list. The rebuilt geofences always carry NEVER_EXPIRE. If any
        // array is shorter than the ids array, the loop throws ArrayIndexOutOfBoundsException.
        if (ids != null && latitudes != null && longitudes != null && radii != null && types != null) {
            for (int i = 0; i < ids.length; i++) {
                geofences.add(new CircularGeofence(ids[i], latitudes[i], longitudes[i], radii[i], types[i],
                        Geofence.NEVER_EXPIRE));
            }
        }
        // toIntent never writes the error code extra, so every event sent by GeofencingClient has
        // hasError() false. Play services, unlike this stub, can deliver error events.
        return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1),
                geofences, (Location) intent.getParcelableExtra(EXTRA_LOCATION));
    }

    /**
     * The fill-in intent GeofencingClient sends for one transition.
     */
    static Intent toIntent(int transition, List<CircularGeofence> geofences, Location location) {
        int count = geofences.size();
        String[] ids = new String[count];
        double[] latitudes = new double[count];
        double[] longitudes = new double[count];
        float[] radii = new float[count];
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            CircularGeofence geofence = geofences.get(i);
            ids[i] = geofence.mRequestId;
            latitudes[i] = geofence.mLatitude;
            longitudes[i] = geofence.mLongitude;
            radii[i] = geofence.mRadius;
            types[i] = geofence.mTransitionTypes;
        }
        return new Intent()
                .putExtra(EXTRA_TRANSITION, transition)
                .putExtra(EXTRA_LOCATION, location)
                .putExtra(EXTRA_IDS, ids)
                .putExtra(EXTRA_LATITUDES, latitudes)
                .putExtra(EXTRA_LONGITUDES, longitudes)
                .putExtra(EXTRA_RADII, radii)
                .putExtra(EXTRA_TYPES, types);
    }

    public boolean hasError() {
        return mErrorCode != -1;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return mTriggeringGeofences;
    }

    public Location getTriggeringLocation() {
        return mTriggeringLocation;
    }
}
