/** Stand-in for dubu's RxPermissions, which no registry serves: a working check on Android's permission API and RxJava 1. */
package com.github.dubu.runtimepermissionshelper.rxver;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;

/**
 * Asks for runtime permissions. request() emits true and completes when every permission is
 * granted. Otherwise it emits false and completes; if the context is an Activity it also shows
 * the system request, so a later call, after the user grants, emits true.
 */
public class RxPermissions {

    /**
     * The request code of the system request, delivered to the Activity's
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE = 0x5250;

    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * The check runs when subscribed to.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            if (isGranted(permissions)) {
                return Observable.just(true);
            }
            if (mContext instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) mContext, permissions, REQUEST_CODE);
            }
            return Observable.just(false);
        });
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
