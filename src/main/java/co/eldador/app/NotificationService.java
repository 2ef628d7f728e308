/*
 * Receives push messages and turns each one carrying an alert text and a deep link into a system
 * notification. Alerts are grouped under a notification ID derived from the deep link, kept newest
 * first in a static map, and shown as an inbox-style list; tapping it opens the dispatcher
 * activity with the link. Posting with the ID as the tag and 0 as the number replaces the earlier
 * notification for that ID. The static clear methods cancel notifications and drop their alert
 * lists, holding the same class lock as the posting code.
 */
package co.eldador.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.fokoud.InstallationsService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.utilities.GcmUtils;
import co.eldador.app.utilities.InstallationUtil;
import co.eldador.app.utilities.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class NotificationService extends FirebaseMessagingService {
    public static final String TAG = "NotificationService";

    private static final String ALERT = "alert";
    private static final String LINK = "link";

    private static final String NOTIFICATION_CHANNEL_NAME = "Foko";

    /**
     * Alert texts for each notification ID, newest first and without duplicates; shared by all
     * instances and guarded by the class lock.
     */
    private static HashMap<String, List<String>> mAlertMap = new HashMap<>();

    /**
     * Static so the clear methods can cancel notifications; it stays null until a service instance
     * is created, and until then those methods only clear the map.
     */
    private static NotificationManager mNotificationManager;
    private NotificationChannel mNotificationChannel;

    @Override
    public void onCreate() {
        super.onCreate();

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Common params
        remoteMessage.getFrom();
        Map<String,String> data = remoteMessage.getData();

        // Messages without a data payload are ignored entirely and not even logged.
        if (data == null || data.isEmpty()) {
            return;
        }

        addNotification(data);

        final String message = "Received: " + data.toString();
        Logger.i(TAG, message);
    }

    /**
     * Keeps the new push token and registers this installation, which carries it, with the server.
     */
    @Override
    public void onNewToken(String token) {
        GcmUtils.getInstance(this).setRegistrationId(token);
        try {
            RestAPIFactory.create(InstallationsService.class).create(InstallationUtil.getInstallation(this));
        } catch (RetrofitError e) {
            Logger.e("Installation not registered", e);
        }
    }

    private synchronized void addNotification(Map<String,String> data) {
        // Both keys are required; a message missing either one, or whose link DeepLink.create
        // rejects, shows nothing.
        if (data.get(ALERT) == null || data.get(LINK) == null) {
            return;
        }

        final String alert = data.get(ALERT).toString();
        final String link = data.get(LINK).toString();
        DeepLink deepLink = DeepLink.create(link);

        if (deepLink == null) {
            return;
        }

        try {
            // The notification ID identifies either the post or the channel
            final String id = deepLink.getNotificationId(getContentResolver());

            // Holds the class lock, the same one the static clear methods hold, so a clear cannot
            // interleave with adding an alert and building its notification.
            synchronized (NotificationService.class) {
                if (mAlertMap.containsKey(id)) {
                    List<String> alertsList = mAlertMap.get(id);

                    // A repeated alert for the same ID is dropped, so a redelivered message does
                    // not notify again.
                    if (alertsList.contains(alert)) {
                        return;
                    }

                    // Inserted at the front so that index 0, which becomes the content text, is
                    // always the newest alert.
                    alertsList.add(0, alert);

                } else {
                    List<String> alertsList = new ArrayList<>();
                    alertsList.add(alert);

                    mAlertMap.put(id, alertsList);
                }

                Notification notification = buildNotification(id, deepLink.getNotificationTitle(getContentResolver()), link);

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The tag must match the one passed when clearing notifications
                notificationManager.notify(id, 0, notification);
            }

        } catch (Exception e) {
            // Any failure in the lookup or the build is logged and swallowed; an alert already
            // added to the map stays there.
            Log.e(TAG, "requestSyncThenSendNotification", e);
        }
    }

    private Notification buildNotification(String id, String channelName, String link) {
        List<String> alertsList = mAlertMap.get(id);

        NotificationCompat.Builder builder = commonNotification(alertsList.get(0));
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();

        int count = 0;
        for (String aStr : alertsList) {
            // Example: with six alerts, lines are added for the four newest, then more = 6 - 4 = 2
            // selects the plural "more" line for two; with exactly four alerts no extra line
            // appears.
            if (count == 4) {
                // Only add 4 alerts, showing a 5th with a locale-specific "more"
                final int more = alertsList.size() - count;
                final String moreStr = this.getResources().getQuantityString(R.plurals.notification_more, more, more);
                inbox.addLine(moreStr);
                break;
            }
            inbox.addLine(aStr);
            count++;
        }
        builder.setStyle(inbox);

        // An empty title keeps the default notification title set in commonNotification.
        if (!channelName.isEmpty()) {
            builder.setContentTitle(channelName);
        }

        // Creates an Intent for the Activity
        Intent notifyIntent = new Intent(this, DispatchActivity.class);

        notifyIntent.setAction(Intent.ACTION_VIEW);

        // These flags bring an existing dispatcher instance forward, clearing the activities above
        // it, instead of starting another copy.
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Pass the deep link to the activity
        notifyIntent.setData(Uri.parse(link));

        // Request code 0 is shared by every notification, and FLAG_ONE_SHOT lets the intent be
        // sent only once.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(notifyPendingIntent);

        return builder.build();
    }

    //region Shared methods

    private NotificationCompat.Builder commonNotification(String alert) {
        Resources resources = this.getResources();

        // The second constructor argument is the channel ID; on Android O and later,
        // createAssignNotificationChannel replaces it with the registered channel's ID.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, alert)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setGroup("FOKO")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setColor(resources.getColor(R.color.primary_default_500))
                .setContentTitle(resources.getString(R.string.notification_title))
                .setContentText(alert)
                .setLights(resources.getColor(R.color.accent), 3000, 3000);

        createAssignNotificationChannel(builder);

        // Need to set sound on builder
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        return builder;
    }

    private void createAssignNotificationChannel(NotificationCompat.Builder builder) {
        // Below Android O no channel is set, since notification channels do not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only do once but need channel for each notification
            if (mNotificationChannel == null) {
                mNotificationChannel = new NotificationChannel("co.eldador.app",
                        NOTIFICATION_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH);

                // Register our channel with the system
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(mNotificationChannel);
            }

            builder.setChannelId(mNotificationChannel.getId());
        }
    }
    //endregion

    //region Badges and notifications

    public static synchronized void clearNotifications() {
        // The map is cleared even when no manager exists yet, so later alerts for any ID start new
        // lists.
        mAlertMap.clear();

        if (mNotificationManager != null) {
            mNotificationManager.cancelAll();
        }
    }

    public static synchronized void clearPostNotifications(String postId) {
        if (mNotificationManager != null) {
            // Cancels the notification posted under the tag "post:" followed by the ID with number
            // 0, and forgets its alerts so the next one starts a new list.
            mNotificationManager.cancel("post:" + postId, 0);
        }

        mAlertMap.remove("post:" + postId);
    }


    public static synchronized void clearChannelNotifications(String channelId) {
        if (mNotificationManager != null) {
            // Same as for posts, with the tag "channel:" followed by the channel ID.
            mNotificationManager.cancel("channel:" + channelId, 0);
        }

        mAlertMap.remove("channel:" + channelId);
    }

    //endregion
}
