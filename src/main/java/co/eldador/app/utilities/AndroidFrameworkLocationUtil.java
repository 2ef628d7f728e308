/*
 * Wraps the platform location service: checking and requesting the fine and coarse location
 * permissions, asking for one current fix, and checking whether GPS or network location is
 * switched on. The location manager always comes from the application context. A fix is not
 * returned to the caller. It is posted on the default EventBus as a CurrentLocationUpdatedEvent,
 * so listeners must be registered before requestCurrentLocation is called. That call silently does
 * nothing unless hasAppPermissions is true.
 */
package co.eldador.app.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import co.eldador.app.FokoApplication;
import co.eldador.app.geofence.events.CurrentLocationUpdatedEvent;

import de.greenrobot.event.EventBus;

public class AndroidFrameworkLocationUtil {

    /**
     * Static helpers only; never instantiated.
     */
    private AndroidFrameworkLocationUtil() {

    }

    public static boolean hasAppPermissions() {
        // True only when both coarse and fine location are granted; either one alone counts as no
        // permission.
        return ContextCompat.checkSelfPermission(FokoApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(FokoApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestAppPermissions(Activity activity) {
        // Below API 23 permissions are granted at install, so there is nothing to ask. The result
        // arrives in the activity's permission callback under request code 200.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
        }
    }

    @SuppressLint("MissingPermission")
    public static void requestCurrentLocation() {
        if (!hasAppPermissions()) {
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);

        criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
        // A null looper makes the platform deliver the one callback on the calling thread's
        // looper, so this must be called from a thread that has one, such as the main thread.
        getLocationManager().requestSingleUpdate(criteria,
                new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        EventBus.getDefault().post(new CurrentLocationUpdatedEvent(location));
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }
                , null);
    }

    public static boolean isDeviceSettingsEnabled() {
        LocationManager locationManager = getLocationManager();

        boolean gps_enabled = false;
        boolean network_enabled = false;

        // A provider lookup that throws is treated as disabled rather than failing the check.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (gps_enabled || network_enabled)
            return true;

        return false;
    }

    private static LocationManager getLocationManager() {
        return (LocationManager) FokoApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
