package co.eldador.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's push registration id, which is sent as deviceToken when the installation is
 * registered. The id is stored in the "gcm" shared preferences, so it survives restarts; until one
 * is stored, getRegistrationId() returns null.
 */
public class GcmUtils {

    private static final String PREFS_NAME = "gcm";
    private static final String KEY_REGISTRATION_ID = "registrationId";

    private static GcmUtils sInstance;

    private final SharedPreferences mPreferences;

    private GcmUtils(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call fixes the application context the instance reads from.
     */
    public static synchronized GcmUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GcmUtils(context);
        }
        return sInstance;
    }

    public String getRegistrationId() {
        return mPreferences.getString(KEY_REGISTRATION_ID, null);
    }

    /**
     * Stores the id the push service handed out; null removes it.
     */
    public void setRegistrationId(String registrationId) {
        if (registrationId == null) {
            mPreferences.edit().remove(KEY_REGISTRATION_ID).apply();
        } else {
            mPreferences.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        }
    }
}
