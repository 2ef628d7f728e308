package co.eldador.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import co.eldador.app.fokoud.models.LoginResponse;
import co.eldador.app.tasks.FokoAuthLoginTask;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.DispatchActivity;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that start signed in: Ann owns the team "Acme" on the stand-in server and
 * logs in with a magic link; the start sync has run when signIn returns.
 */
public abstract class SignedInTest extends StandInServerTest {

    protected String mAnn;
    protected String mCommunityId;
    protected String mChannelId;

    /**
     * Seeds Ann and her team; signIn does it unless the test did it first, to add team settings.
     */
    protected void seedTeam() {
        mAnn = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mCommunityId = mServer.addCommunity("Acme", "acme", mAnn);
        mChannelId = mServer.findChannelId(mCommunityId, "general");
    }

    /**
     * Logs Ann in with a magic link as the login screen does (HashLoginFragment, whose screen
     * is left out here), and returns after the start sync.
     */
    protected void signIn() throws Exception {
        if (mAnn == null) {
            seedTeam();
        }
        Events events = new Events();
        EventBus.getDefault().register(events);
        FokoAuthLoginTask.buildHashLoginTask(RuntimeEnvironment.getApplication(), mServer.createMagicHash("ann@acme.test"), true).run();
        LoginResponse login = events.of(FokoAuthLoginTask.CompleteEvent.class).getResponse();
        FokoApplication.instance.onLogin(login.getToken(), login.getUser());
        waitFor(() -> events.of(StartTask.StartTaskCompleteEvent.class) != null);
        EventBus.getDefault().unregister(events);
    }

    /**
     * Opens the link as a VIEW intent to the launcher and returns the screens it starts, after
     * the link's data sync.
     */
    protected List<Intent> openLink(String link) throws Exception {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Starts the launcher with the intent and returns the screens it starts, in order.
     */
    protected List<Intent> open(Intent view) throws Exception {
        ActivityController<DispatchActivity> dispatch = Robolectric.buildActivity(DispatchActivity.class, view).setup();
        waitFor(() -> dispatch.get().isFinishing());
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        dispatch.pause().stop().destroy();
        return started;
    }

    /**
     * True when a text view under the view shows the text.
     */
    protected static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects what the app posts on the default bus.
     */
    public static class Events {
        private final List<Object> mPosted = new CopyOnWriteArrayList<>();

        public void onEvent(Object event) {
            mPosted.add(event);
        }

        public <T> T of(Class<T> kind) {
            for (Object event : mPosted) {
                if (kind.isInstance(event)) {
                    return kind.cast(event);
                }
            }
            return null;
        }
    }
}
