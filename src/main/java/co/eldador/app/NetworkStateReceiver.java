/*
 * Handles connectivity broadcasts by checking the active network and rebroadcasting the result
 * inside the app as a local "networkStateChanged" intent, whose boolean extra uses the same key.
 */
package co.eldador.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import co.eldador.app.utilities.Logger;

public class NetworkStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.i(TAG, "Network connectivity change");

        // noinspection ConstantConditions
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo anInfo = manager.getActiveNetworkInfo();
        // No active network counts as disconnected, and so does a network that exists but is not
        // yet connected.
        boolean isConnected = anInfo != null && anInfo.isConnected();
        Intent stateIntent = new Intent("networkStateChanged");
        stateIntent.putExtra("networkStateChanged", isConnected);
        LocalBroadcastManager.getInstance(context).sendBroadcast(stateIntent);
    }
}
