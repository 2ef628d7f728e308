package co.eldador.app.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The device location for geotagging, from the framework LocationManager. While a screen listens
 * (between start- and stopListeningForLocationUpdates) the GPS and network providers feed a fix
 * that is shared by all instances, so a task that makes its own FokoLocationUtil still gets the
 * latest one. Everything needs ACCESS_FINE_LOCATION; without it the calls do nothing and
 * getLocation returns null.
 */
public class FokoLocationUtil {

    private static final String TAG = "FokoLocationUtil";

    /**
     * The activity's onRequestPermissionsResult receives this request code.
     */
    public static final int REQUEST_CODE_LOCATION = 200;

    private static final long MIN_UPDATE_TIME_MS = 10 * 1000;
    private static final float MIN_UPDATE_DISTANCE_M = 10;

    /**
     * A fix older than this loses to a newer one even when it is more accurate.
     */
    private static final long STALE_FIX_MS = 2 * 60 * 1000;

    private static Location sLastLocation;

    private LocationManager mLocationManager;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLastLocation(location);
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
    };

    public FokoLocationUtil() {

    }

    public boolean requiresPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the single permission ACCESS_FINE_LOCATION with request code 200.
     */
    public void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
    }

    /**
     * Listens on every enabled provider among GPS and network, on the main looper. Calling it again
     * while listening only re-registers the same listener.
     */
    @SuppressLint("MissingPermission")
    public void startListeningForLocationUpdates(Activity activity) {
        if (activity == null || requiresPermissions(activity)) {
            return;
        }
        LocationManager locationManager = getLocationManager(activity);
        if (locationManager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MS,
                            MIN_UPDATE_DISTANCE_M, mLocationListener, Looper.getMainLooper());
                    updateLastLocation(locationManager.getLastKnownLocation(provider));
                }
            } catch (Exception e) {
                // A provider missing on this device only leaves that provider out.
                Logger.e(TAG, e);
            }
        }
    }

    public void stopListeningForLocationUpdates(Activity activity) {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    /**
     * The best fix known now: the one heard while listening, or else the providers' last known
     * locations. Null without the permission or any fix. Does not wait for a new fix, so it may be
     * called from a background thread.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation(Activity activity) {
        if (activity == null || requiresPermissions(activity)) {
            return null;
        }
        LocationManager locationManager = getLocationManager(activity);
        if (locationManager != null) {
            for (String provider : locationManager.getProviders(true)) {
                try {
                    updateLastLocation(locationManager.getLastKnownLocation(provider));
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            }
        }
        synchronized (FokoLocationUtil.class) {
            return sLastLocation;
        }
    }

    private LocationManager getLocationManager(Context context) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }

    /**
     * A fix more than two minutes newer always wins. Within two minutes of each other, the more
     * accurate one wins, and a tie goes to the newcomer.
     */
    private static synchronized void updateLastLocation(Location location) {
        if (location == null) {
            return;
        }
        if (sLastLocation == null) {
            sLastLocation = location;
            return;
        }
        long age = location.getTime() - sLastLocation.getTime();
        if (age > STALE_FIX_MS) {
            sLastLocation = location;
        } else if (age < -STALE_FIX_MS) {
            return;
        } else if (!sLastLocation.hasAccuracy()
                || (location.hasAccuracy() && location.getAccuracy() <= sLastLocation.getAccuracy())) {
            sLastLocation = location;
        }
    }
}
