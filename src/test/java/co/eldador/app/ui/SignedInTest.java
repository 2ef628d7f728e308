package co.eldador.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.StandInServerTest;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.LoginResponse;
import co.eldador.app.ui.activities.FeedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: team Acme (admin Ann) with channels general and ops, and Bob, a
 * member, signed in through the app's own login and start sync. A tall screen keeps whole feeds
 * laid out. Helpers tap views and follow the activities the app starts.
 */
@Config(qualifiers = "h2000dp")
public abstract class SignedInTest extends StandInServerTest {

    protected String mMe;
    protected String mAnn;
    protected String mTeam;
    protected String mGeneral;
    protected String mOps;

    @Before
    public void signIn() throws Exception {
        mAnn = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mMe = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mTeam = mServer.addCommunity("Acme", "acme", mAnn);
        mServer.addMember(mTeam, mMe, false);
        mGeneral = mServer.findChannelId(mTeam, "general");
        mOps = mServer.addChannel(mTeam, "ops", "public", mAnn, mAnn, mMe);
        LoginResponse login = RestAPIFactory.create(AuthService.class)
                .login(AuthService.LoginRequest.buildLoginRequest(null, "bob@acme.test", "secret2"));
        FokoApplication.instance.onLogin(login.getToken(), login.getUser());
        waitFor(() -> FokoSession.getInstance().getCurrentCommunityId() != null);
    }

    /** The main screen, as DispatchActivity opens it for a signed-in user. */
    static FeedActivity feed() {
        return Robolectric.buildActivity(FeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup().get();
    }

    /** Taps the view and lets the main looper run (ButterKnife takes one tap per looper turn). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the nearest clickable view around the text. */
    static void tap(View root, String text) {
        View view = findText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** The shown TextView whose text contains the given text, or null. */
    static TextView findText(View view, String text) {
        if (view == null || !view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Starts the activity the given one started, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The next activity started for a result with the given action (null: with a component). */
    static Intent startedForResult(Activity from, String action) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (action == null ? next.intent.getComponent() != null : action.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        throw new AssertionError("not started: " + action);
    }

    /** Hands the finished activity's result back to the one that started it. */
    static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with the id in the first feed row at or below the row that shows the text. */
    static View rowView(Activity activity, String text, int id) {
        RecyclerView list = activity.findViewById(R.id.feed_recycler_view);
        boolean seen = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            seen |= findText(list.getChildAt(i), text) != null;
            View view = seen ? list.getChildAt(i).findViewById(id) : null;
            if (view != null) return view;
        }
        throw new AssertionError("no row with " + text);
    }

    /** Picks the item of the popup menu the last tap opened. */
    static void pick(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(menu.getMenu().findItem(item).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
