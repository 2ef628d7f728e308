/** Stand-in for Play services' GeofencingClient, which needs Google's services: keeps geofences in memory and computes transitions from given locations. */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers geofences for the whole process. No location service runs here: deliverLocation is
 * handed each new location and sends the registered PendingIntents the transitions it causes.
 */
public class GeofencingClient {

    private static final String TAG = "GeofencingClient";

    /**
     * All registered geofences, in the order added.
     */
    private static final List<Registration> mRegistrations = new ArrayList<>();

    GeofencingClient(Context context) {
    }

    /**
     * Adds the request's geofences for the PendingIntent. A geofence with a request id already
     * registered replaces the old one.
     */
    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        long now = SystemClock.elapsedRealtime();
        synchronized (mRegistrations) {
            for (Geofence geofence : request.getGeofences()) {
                CircularGeofence circle = (CircularGeofence) geofence;
                removeRequestId(circle.mRequestId);
                long expiresAt = circle.mExpirationDuration < 0 ? Long.MAX_VALUE : now + circle.mExpirationDuration;
                mRegistrations.add(new Registration(circle, pendingIntent, expiresAt));
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Removes every geofence registered with this PendingIntent.
     */
    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (mRegistrations) {
            Iterator<Registration> iterator = mRegistrations.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().mPendingIntent.equals(pendingIntent)) {
                    iterator.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Takes the device's new location. A geofence whose circle the location is now inside, after
     * being outside (or, for the first location after it was added, at all), has an ENTER
     * transition; one it is now outside, after being inside, has an EXIT transition. For each
     * PendingIntent and transition, one intent is sent that GeofencingEvent.fromIntent reads back.
     * Expired geofences are dropped, and so are those whose PendingIntent was cancelled.
     */
    public static void deliverLocation(Context context, Location location) {
        Map<PendingIntent, List<CircularGeofence>> entered = new LinkedHashMap<>();
        Map<PendingIntent, List<CircularGeofence>> exited = new LinkedHashMap<>();
        long now = SystemClock.elapsedRealtime();
        synchronized (mRegistrations) {
            Iterator<Registration> iterator = mRegistrations.iterator();
            while (iterator.hasNext()) {
                Registration registration = iterator.next();
                if (now >= registration.mExpiresAt) {
                    iterator.remove();
                    continue;
                }
                boolean inside = registration.mGeofence.contains(location);
                boolean wasInside = Boolean.TRUE.equals(registration.mInside);
                registration.mInside = inside;
                int types = registration.mGeofence.mTransitionTypes;
                if (inside && !wasInside && (types & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                    group(entered, registration);
                } else if (!inside && wasInside && (types & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                    group(exited, registration);
                }
            }
        }
        send(context, entered, Geofence.GEOFENCE_TRANSITION_ENTER, location);
        send(context, exited, Geofence.GEOFENCE_TRANSITION_EXIT, location);
    }

    private static void group(Map<PendingIntent, List<CircularGeofence>> groups, Registration registration) {
        List<CircularGeofence> geofences = groups.get(registration.mPendingIntent);
        if (geofences == null) {
            geofences = new ArrayList<>();
            groups.put(registration.mPendingIntent, geofences);
        }
        geofences.add(registration.mGeofence);
    }

    private static void send(Context context, Map<PendingIntent, List<CircularGeofence>> groups, int transition,
            Location location) {
        for (Map.Entry<PendingIntent, List<CircularGeofence>> group : groups.entrySet()) {
            try {
                group.getKey().send(context, 0,
                        GeofencingEvent.toIntent(transition, group.getValue(), location));
            } catch (PendingIntent.CanceledException e) {
                Log.w(TAG, "PendingIntent cancelled, removing its geofences");
                synchronized (mRegistrations) {
                    Iterator<Registration> iterator = mRegistrations.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().mPendingIntent.equals(group.getKey())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    private static void removeRequestId(String requestId) {
        Iterator<Registration> iterator = mRegistrations.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().mGeofence.mRequestId.equals(requestId)) {
                iterator.remove();
            }
        }
    }

    /**
     * A geofence, where its transitions go, and whether the last location was inside it (null
     * before the first location).
     */
    private static final class Registration {
        final CircularGeofence mGeofence;
        final PendingIntent mPendingIntent;
        final long mExpiresAt;
        Boolean mInside;

        Registration(CircularGeofence geofence, PendingIntent pendingIntent, long expiresAt) {
            mGeofence = geofence;
            mPendingIntent = pendingIntent;
            mExpiresAt = expiresAt;
        }
    }
}
