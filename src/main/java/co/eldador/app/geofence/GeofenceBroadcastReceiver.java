package co.eldador.app.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the PendingIntent that GeofenceManager registers with the geofencing client. The
 * transition is handed to GeofenceTransitionsJobIntentService, which reads it off the main
 * thread.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
    }
}
