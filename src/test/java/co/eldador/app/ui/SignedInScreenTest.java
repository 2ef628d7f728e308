package co.eldador.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import co.eldador.app.FokoApplication;
import co.eldador.app.StandInServerTest;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.LoginResponse;
import co.eldador.app.tasks.StartTask;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests that need a signed-in user: Ann (admin of team Acme, channel
 * "general") and Bob, a member. Ann logs in as the login screens do and the start sync runs.
 */
public abstract class SignedInScreenTest extends StandInServerTest {

    protected String mAnn;
    protected String mBob;
    protected String mTeam;
    protected String mGeneral;

    /** Seeds the team; the second step seeds what the start sync must already see. */
    protected void seedTeam() {
        mAnn = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mTeam = mServer.addCommunity("Acme", "acme", mAnn);
        mBob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mTeam, mBob, false);
        mGeneral = mServer.findChannelId(mTeam, "general");
    }

    private volatile boolean mStarted;

    public void onEvent(StartTask.StartTaskCompleteEvent event) {
        mStarted = true;
    }

    protected void signIn() throws Exception {
        LoginResponse login = RestAPIFactory.create(AuthService.class)
                .login(AuthService.LoginRequest.buildLoginRequest("inst", "ann@acme.test", "secret1"));
        EventBus.getDefault().register(this);
        FokoApplication.instance.onLogin(login.getToken(), login.getUser());
        waitFor(() -> mStarted);
        EventBus.getDefault().unregister(this);
        while (nextStarted() != null) {
            // screens the sign-in started
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    protected static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Lets background work and the 500 ms search debounce end. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next screen the app starts, and takes it. */
    protected static Intent awaitStarted() throws Exception {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStarted();
    }

    /** The view showing exactly this text, or null. */
    protected static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True when the first text shows above the second. */
    protected static boolean above(View root, String first, String second) {
        int[] a = new int[2];
        int[] b = new int[2];
        text(root, first).getLocationInWindow(a);
        text(root, second).getLocationInWindow(b);
        return a[1] < b[1];
    }

    /** Taps the row (the nearest clickable view) that shows this text. */
    protected static void tap(View root, String text) throws Exception {
        waitFor(() -> text(root, text) != null);
        View view = text(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }
}
