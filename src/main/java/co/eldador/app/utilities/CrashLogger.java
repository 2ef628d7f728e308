/*
 * Configures Crashlytics crash reporting and attaches context to reports: the signed-in user's id,
 * email and name, and the current community and channel ids and names. init starts Crashlytics
 * through Fabric. The other methods write user fields and custom keys read from the session
 * singleton.
 */
package co.eldador.app.utilities;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.dao.User;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashLogger {

    private static final String TAG = "CrashLogger";

    private static final String COMMUNITY_ID = "communityId";
    private static final String COMMUNITY_NAME = "communityName";
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_NAME = "channelName";

    public static void init(Context context) {
        Fabric.with(context, new Crashlytics.Builder()
                .disabled(false)
                .build());
    }

    public static void initUserMetaData(Context context) {
        try {
            // Any case without a usable user, including a lookup that throws, clears the user
            // fields so reports are not tied to an earlier user.
            if (FokoSession.getInstance().isAuthenticated()) {
                User user = FokoSession.getInstance().getCurrentUser();
                if (user == null) {
                    clearUserMetaData();
                    return;
                }
                Crashlytics.setUserIdentifier(user.getId());
                Crashlytics.setUserEmail(user.getFirstEmail());
                Crashlytics.setUserName(user.getFullName());
            } else {
                clearUserMetaData();
            }
        } catch (Exception ex) {
            Logger.e(TAG, ex);
            clearUserMetaData();
        }
    }

    /**
     * Setting each field to null removes the user from later reports.
     */
    public static void clearUserMetaData() {
        Crashlytics.setUserIdentifier(null);
        Crashlytics.setUserEmail(null);
        Crashlytics.setUserName(null);
    }

    public static void updateMetaData(Context context) {
        // Each call overwrites all four keys. A missing community or channel writes a null name
        // rather than keeping the old one.
        Crashlytics.setString(COMMUNITY_ID, FokoSession.getInstance().getCurrentCommunityId());
        if (FokoSession.getInstance().getCurrentCommunity() == null) {
            Crashlytics.setString(COMMUNITY_NAME, null);
        } else {
            Crashlytics.setString(COMMUNITY_NAME, FokoSession.getInstance().getCurrentCommunity().getName());
        }
        Crashlytics.setString(CHANNEL_ID, FokoSession.getInstance().getCurrentChannelId());
        if (FokoSession.getInstance().getCurrentChannel() == null) {
            Crashlytics.setString(CHANNEL_NAME, null);
        } else {
            Crashlytics.setString(CHANNEL_NAME, FokoSession.getInstance().getCurrentChannel().getName());
        }
    }

    public static void logException(Exception exception, String message) {
        // The message is logged first so it appears in the log attached to the exception report.
        Crashlytics.log(message);
        Crashlytics.logException(exception);
    }
}
