package co.eldador.app.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import co.eldador.app.fokoud.models.Installation;

import java.util.UUID;

/**
 * Describes this installation of the app to the server. Its id, the clientInstallationId, is a
 * random UUID made on first use and kept in its own preferences file, so it stays the same across
 * log-outs and restarts and changes only when the app's data is cleared.
 */
public class InstallationUtil {

    private static final String PREFS_NAME_FORMAT = "%s_Installation";
    private static final String KEY_CLIENT_INSTALLATION_ID = "clientInstallationId";

    private InstallationUtil() {

    }

    /**
     * A new Installation on each call, so the push token and time zone are read now.
     */
    public static Installation getInstallation(Context context) {
        return new Installation(getClientInstallationId(context), context);
    }

    private static synchronized String getClientInstallationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                String.format(PREFS_NAME_FORMAT, context.getPackageName()), Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit, not apply: a second process start must never see a different id.
            prefs.edit().putString(KEY_CLIENT_INSTALLATION_ID, id).commit();
        }
        return id;
    }
}
