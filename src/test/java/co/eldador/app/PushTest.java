package co.eldador.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.PostDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message becomes a notification, and tapping it opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends SignedInTest {

    private final NotificationManager mManager = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aPushShowsAndItsTapOpensThePost() throws Exception {
        signIn();
        String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mCommunityId, bob, false);
        String post = mServer.addPost(mChannelId, bob, "Crane inspected");
        // The link names team, channel and post; the tap must lead to this post.
        String link = "eldador://communities/" + mCommunityId + "/channels/" + mChannelId + "/posts/" + post;

        push("Bob Ray posted: Crane inspected", link);
        Notification notification = shadowOf(mManager).getNotification("post:" + post, 0);
        assertEquals("Bob Ray posted: Crane inspected", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent starts DispatchActivity; open runs it and returns the screens
        // it started in order, so the last one is where the tap ended.
        notification.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), tap.getComponent().getClassName());
        List<Intent> started = open(tap);
        assertEquals(PostDetailActivity.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
        assertEquals(post, started.get(started.size() - 1).getStringExtra("postId"));
    }

    @Test
    public void alertsStackByLinkAndDirectMessagesByChannel() throws Exception {
        signIn();
        String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mCommunityId, bob, false);
        String dm = mServer.addChannel(mCommunityId, null, "dm", bob, mAnn);
        String team = "eldador://communities/" + mCommunityId + "/channels/";

        // Six alerts and a repeat on one post: four lines and "2 more", newest first.
        for (int i = 1; i <= 6; i++) {
            // Six different comment links on post p1 all land in the one notification tagged
            // "post:p1".
            push("alert " + i, team + mChannelId + "/posts/p1/comments/c" + i);
        }
        push("alert 6", team + mChannelId + "/posts/p1");
        CharSequence[] lines = shadowOf(mManager).getNotification("post:p1", 0).extras
                .getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // Seven pushes hold six distinct texts, since the repeat of "alert 6" counts once; with
        // four shown, the fifth line is the plural string for 6 - 4 = 2.
        assertEquals(5, lines.length);
        assertEquals("alert 6", lines[0].toString());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.notification_more, 2, 2),
                lines[4].toString());

        // Posts of a DM share one notification, fetched channel first when the device lacks it.
        push("Bob: hi", team + dm + "/posts/p2");
        push("Bob: there?", team + dm + "/posts/p3");
        // Both DM messages share the notification tagged with the channel, with two lines, and
        // none is kept under the post tag.
        assertEquals(2, shadowOf(mManager).getNotification("channel:" + dm, 0).extras
                .getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertNull(shadowOf(mManager).getNotification("post:p2", 0));

        // Without a link, or with one the app cannot read, nothing shows.
        int shown = shadowOf(mManager).size();
        push("no link", null);
        push("odd link", "eldador://places/1");
        assertEquals(shown, shadowOf(mManager).size());

        // Clearing by post id removes the notification tagged with that post.
        NotificationService.clearPostNotifications("p1");
        assertNull(shadowOf(mManager).getNotification("post:p1", 0));

        // Logging out takes the rest away.
        FokoApplication.instance.onLogout();
        assertEquals(0, shadowOf(mManager).size());
    }

    @Test
    public void aNewTokenRegistersThisInstallation() throws Exception {
        signIn();
        Robolectric.setupService(NotificationService.class).onNewToken("token-1");
        // No waitFor here: the installation must already be on the server, holding the token and
        // Ann's id, when onNewToken returns.
        JsonObject installation = mServer.getInstallations().get(0);
        assertEquals("token-1", installation.get("deviceToken").getAsString());
        assertEquals(mAnn, installation.get("userId").getAsString());
    }

    /**
     * Each call sets up a fresh NotificationService, so the grouping of alerts has to persist
     * across service instances.
     */
    private static void push(String alert, String link) {
        Map<String, String> data = new HashMap<>();
        data.put("alert", alert);
        if (link != null) {
            data.put("link", link);
        }
        Robolectric.setupService(NotificationService.class).onMessageReceived(new RemoteMessage("sender", data));
    }
}
