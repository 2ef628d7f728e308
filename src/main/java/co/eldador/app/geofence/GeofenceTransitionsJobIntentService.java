/*
 * Background job that turns a geofencing intent into a GeofencingEvent. It logs a readable message
 * when the event carries an error, and otherwise posts it as GeofenceTransitionEvent, which
 * GeofenceManager handles on the main thread.
 */
package co.eldador.app.geofence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import co.eldador.app.geofence.events.GeofenceTransitionEvent;
import co.eldador.app.utilities.Logger;

import com.google.android.gms.location.GeofencingEvent;

import de.greenrobot.event.EventBus;

public final class GeofenceTransitionsJobIntentService extends JobIntentService {

    private static final String TAG = "GeofenceTransitionsJobIntentService";

    /**
     * JobIntentService requires every enqueue for the same service to use this same id.
     */
    private static final int JOB_ID = 573;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Runs on the job's background thread. The event is posted from here, and EventBus moves
        // it to main-thread subscribers.
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // build event or log error
        if (geofencingEvent.hasError()) {
            String errorMessage = GeofenceErrorMessages.getErrorString(this, geofencingEvent.getErrorCode());
            Logger.i(TAG, "geo - " + errorMessage);
        } else {
            // broadcast event
            EventBus.getDefault().post(new GeofenceTransitionEvent(geofencingEvent));
        }
    }
}
