package co.eldador.app;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import co.eldador.app.dao.Channel;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.fragments.UpgradeDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app resyncs when the network returns, knows its top screen, tags crash reports with
 * the session and prompts for a forced upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class UpkeepTest extends SignedInTest {

    @Test
    public void networkReturnResyncsAndAForcedUpgradeIsPrompted() throws Exception {
        signIn();
        // Checked right after sign-in and before any screen opens, so the crash-report identity
        // and community must be set by the login path itself.
        assertEquals(mAnn, lastCrashLog("setUserIdentifier: "));
        assertEquals(mCommunityId, lastCrashLog("setString: communityId="));
        // setup() runs create, start and resume, so by the next line the feed must already count
        // as the top activity.
        ActivityController<FeedActivity> feed = Robolectric.buildActivity(FeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup();
        assertSame(feed.get(), FokoApplication.getTopActivity());

        // While the device was offline the server got a new channel and a forced upgrade.
        String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mCommunityId, bob, false);
        String ops = mServer.addChannel(mCommunityId, "ops", "private", bob, mAnn);
        mServer.addForceUpgrade("1.0.1", "https://store.example/eldador");
        // A bare connectivity broadcast with no extras must start the resync. The wait ends only
        // once the channel added on the server can be read through the content resolver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> Channel.getChannelWithId(ops, RuntimeEnvironment.getApplication().getContentResolver()) != null);

        // The screen shows the upgrade prompt when it resumes. Idling the looper commits the
        // fragment transaction so the tag lookup finds it.
        feed.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) feed.get().getFragmentManager().findFragmentByTag(UpgradeDialogFragment.TAG);
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button must start a view of the address given to addForceUpgrade and finish
        // the feed.
        assertEquals("https://store.example/eldador", shadowOf(feed.get()).getNextStartedActivity().getDataString());
        assertTrue(feed.get().isFinishing());

        feed.pause().stop().destroy();
        // With the last screen destroyed no top activity is left, and logout sets the crash-report
        // identity to the literal text "null".
        assertNull(FokoApplication.getTopActivity());
        FokoApplication.instance.onLogout();
        assertEquals("null", lastCrashLog("setUserIdentifier: "));
    }

    @Test
    public void comingBackToTheForegroundSyncsAgain() throws Exception {
        signIn();
        ActivityController<FeedActivity> feed = Robolectric.buildActivity(FeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup();
        feed.pause();
        // Idling for the full timer length makes the pause count as leaving the foreground. The
        // channel is added only after that, so only a sync on resume can bring it in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LifecycleCallbacks.TIMER_EXPIRATION_MS));
        String ops = mServer.addChannel(mCommunityId, "ops", "private", mAnn);
        feed.resume();
        waitFor(() -> Channel.getChannelWithId(ops, RuntimeEnvironment.getApplication().getContentResolver()) != null);
    }

    /**
     * The value of the last crash-report call that starts with the prefix.
     */
    private static String lastCrashLog(String prefix) {
        // Every entry under the crash-report tag is scanned and value is overwritten on each
        // match, so the latest one wins; with no match the result is null. For example,
        // "setUserIdentifier: a" then "setUserIdentifier: null" gives "null".
        String value = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            if (item.msg.startsWith(prefix)) {
                value = item.msg.substring(prefix.length());
            }
        }
        return value;
    }
}
