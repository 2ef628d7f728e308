/*
 * Drives the start and account flows under Robolectric against the test server mServer. Each test
 * seeds users, communities and settings on mServer, starts activities with launcher or link
 * intents, types and clicks, then polls with waitFor for the next started activity, fragment,
 * dialog or error text. Robolectric only records the intents an activity starts, so a test that
 * needs the next screen to run launches it itself with the recorded intent. FokoSession and the
 * default EventBus are process-wide, so each assertion on the session reflects every step taken
 * before it in the same test.
 */
package co.eldador.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.SignedInTest.Events;
import co.eldador.app.StandInServerTest;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.geofence.events.GeofenceStatusUpdatedEvent;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.PasswordChangeActivity;
import co.eldador.app.ui.activities.PasswordResetActivity;
import co.eldador.app.ui.activities.RegistrationActivity;
import co.eldador.app.ui.activities.SettingsActivity;
import co.eldador.app.ui.fragments.CreateCommunityFragment;
import co.eldador.app.ui.fragments.EmailRegistrationFragment;
import co.eldador.app.ui.fragments.HashLoginFragment;
import co.eldador.app.ui.fragments.MagicLinkSentFragment;
import co.eldador.app.ui.fragments.PasswordFragment;
import co.eldador.app.ui.fragments.UserInfoFragment;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting and the account, as a user starts them from the launcher, its links and the
 * screens it routes to, against the stand-in server: routing, sign up, log in and the start sync,
 * magic links, passwords, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest extends StandInServerTest {

    /**
     * Base of every link() URL; the reset test expects it back as the forwarded data string, and
     * the SSO test writes the same host out in full.
     */
    static final String LINK = "https://app.example";

    /**
     * A null intent becomes an explicit intent for cls. setup() takes the activity through create,
     * start and resume, so its views are ready when this returns.
     */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(RuntimeEnvironment.getApplication(), cls) : intent).setup().get();
    }

    static Intent link(String path) {
        return new Intent(RuntimeEnvironment.getApplication(), DispatchActivity.class)
                .setAction(Intent.ACTION_VIEW).setData(Uri.parse(LINK + path));
    }

    /** Waits until the app starts an activity of this class, and returns its intent. */
    static Intent waitForStarted(Class<?> cls) throws Exception {
        // A one-element array, because the lambda cannot assign a local; it carries the matching
        // intent out of the poll.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes the intent from the application's queue, so each poll
            // that finds an activity of another class drops that intent for good.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent().getClassName().equals(cls.getName());
        });
        return next[0];
    }

    /**
     * setText runs the field's text watchers, which the tests rely on when a typed name updates
     * the URL field or a typed password enables a button.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The shown text as a String; this fails with a cast error if id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Idles first: ButterKnife takes no second click before the looper idles. */
    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    /**
     * Polls until the fragment in the container is an instance of cls, which includes subclasses
     * of cls.
     */
    static void waitForFragment(FragmentActivity a, int container, Class<? extends Fragment> cls) throws Exception {
        waitFor(() -> cls.isInstance(a.getSupportFragmentManager().findFragmentById(container)));
    }

    /**
     * Returns as soon as the error container is visible, including when it is still visible from
     * an earlier error, then reads the error text.
     */
    static String shownError(Activity a) throws Exception {
        waitFor(() -> a.findViewById(R.id.registration_error_container).getVisibility() == View.VISIBLE);
        return text(a, R.id.emailregistration_txt_error);
    }

    /** Signs the user in through a /magic/ link, as a link from the e-mail does; ends after the start sync. */
    void signIn(String email) throws Exception {
        // The magic link signs the user in through DispatchActivity.
        start(DispatchActivity.class, link("/magic/" + mServer.createMagicHash(email)));
        // The signed-in flow ends by starting DispatchActivity again; waiting for it consumes that
        // intent.
        waitForStarted(DispatchActivity.class);
    }

    /** The registration screen as the launcher opens it for a signed-out user, past its e-mail step. */
    RegistrationActivity enterEmail(String email) throws Exception {
        // Launched with no intent, as the launcher does for a signed-out user.
        RegistrationActivity reg = start(RegistrationActivity.class, null);
        type(reg, R.id.emailregistration_edt_email, email);
        click(reg, R.id.emailregistration_btn_submit);
        return reg;
    }

    /**
     * A plain launch while signed out goes to registration; a reset link is forwarded to
     * PasswordResetActivity with its data unchanged; a fokode link shows HashLoginFragment at once
     * and signs the user in; a plain launch after that goes to the feed.
     */
    @Test
    public void launcherRoutesBySessionAndLink() throws Exception {
        String userId = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mServer.addCommunity("Acme", "acme", userId);

        start(DispatchActivity.class, null);
        waitForStarted(RegistrationActivity.class);

        start(DispatchActivity.class, link("/reset-password/abc"));
        assertEquals(LINK + "/reset-password/abc", waitForStarted(PasswordResetActivity.class).getDataString());

        // The fokode hash belongs to ann, so the session must end up with ann's userId.
        DispatchActivity dispatch = start(DispatchActivity.class, link("/fokode/" + mServer.createFokodeHash("ann@acme.test")));
        assertTrue(dispatch.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HashLoginFragment);
        waitForStarted(DispatchActivity.class);
        assertEquals(userId, FokoSession.getInstance().getCurrentUserId());

        start(DispatchActivity.class, null);
        waitForStarted(FeedActivity.class);
    }

    /**
     * A wrong password shows the error and keeps the screen; the right one starts
     * DispatchActivity, whose start sync copies the team and its channel into the local database.
     */
    @Test
    public void logInWithPasswordThenStartSyncFillsLocalDatabase() throws Exception {
        String userId = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        String communityId = mServer.addCommunity("Acme", "acme", userId);
        RegistrationActivity reg = enterEmail("ann@acme.test");
        waitForFragment(reg, R.id.registration_fragment_container, PasswordFragment.class);

        type(reg, R.id.registration_password, "wrong");
        click(reg, R.id.registration_next);
        assertEquals(reg.getString(R.string.error_password_incorrect), shownError(reg));

        type(reg, R.id.registration_password, "secret1");
        click(reg, R.id.registration_next);
        // The test runs the recorded DispatchActivity itself; the start sync then writes the
        // community and its "general" channel locally.
        start(DispatchActivity.class, waitForStarted(DispatchActivity.class));
        assertNotNull(Community.getCommunityWithId(communityId, reg.getContentResolver()));
        assertEquals("general", Channel.getChannelWithCommunityId(communityId, reg.getContentResolver()).get(0).getName());

        // The feed's action bar title is the channel name, here "general".
        FeedActivity feed = start(FeedActivity.class, waitForStarted(FeedActivity.class));
        assertEquals("general", feed.getSupportActionBar().getTitle());
    }

    /**
     * Checks the e-mail step's client rules; a public mail domain is refused before any account
     * exists on the server.
     */
    @Test
    public void emailStepRejectsEmptyInvalidAndPublicAddresses() throws Exception {
        RegistrationActivity reg = enterEmail("");
        // With empty text the submit button is disabled.
        assertFalse(reg.findViewById(R.id.emailregistration_btn_submit).isEnabled());

        type(reg, R.id.emailregistration_edt_email, "not-an-address");
        click(reg, R.id.emailregistration_btn_submit);
        assertEquals(reg.getString(R.string.error_email_invalid), shownError(reg));

        type(reg, R.id.emailregistration_edt_email, "bob@gmail.com");
        click(reg, R.id.emailregistration_btn_submit);
        assertEquals(reg.getString(R.string.error_email_personal), shownError(reg));
        // No user was created on the server for the refused public address.
        assertNull(mServer.getUserIdByEmail("bob@gmail.com"));
    }

    /**
     * A new address leads to the name step, then to team creation with a name and URL drawn from
     * the address's domain.
     */
    @Test
    public void newUserSignsUpNamesThemselfAndCreatesTeam() throws Exception {
        RegistrationActivity reg = enterEmail("zoe@zeta-labs.test");
        waitForFragment(reg, R.id.registration_fragment_container, UserInfoFragment.class);
        type(reg, R.id.registration_userinfo_first_name, "Zoe");
        type(reg, R.id.registration_userinfo_last_name, "Zed");
        click(reg, R.id.registration_next);

        waitForFragment(reg, R.id.registration_fragment_container, CreateCommunityFragment.class);
        // From "zoe@zeta-labs.test" the domain label before the first dot, "zeta-labs", gives the
        // URL and, capitalized, the name "Zeta-labs".
        assertEquals("Zeta-labs", text(reg, R.id.registration_createcommunity_name));
        assertEquals("zeta-labs", text(reg, R.id.registration_createcommunity_url));
        // A name with a space gives a URL with '-' in its place.
        type(reg, R.id.registration_createcommunity_name, "Zeta Labs");
        assertEquals("zeta-labs", text(reg, R.id.registration_createcommunity_url));
        // A valid URL keeps Next visible.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.registration_next).getVisibility());
        // A URL with a space is refused: no Next until it is fixed.
        type(reg, R.id.registration_createcommunity_url, "zeta labs");
        assertEquals(View.VISIBLE, reg.findViewById(R.id.registration_error_container).getVisibility());
        assertEquals(View.GONE, reg.findViewById(R.id.registration_next).getVisibility());
        type(reg, R.id.registration_createcommunity_url, "zeta-labs");
        click(reg, R.id.registration_next);

        // Runs DispatchActivity's start sync, which leads on to the feed and stores the new team
        // locally.
        start(DispatchActivity.class, waitForStarted(DispatchActivity.class));
        waitForStarted(FeedActivity.class);
        // The team is looked up by the URL chosen in the form.
        Community team = Community.getCommunityWithId(mServer.findCommunityId("zeta-labs"), reg.getContentResolver());
        assertEquals("Zeta Labs", team.getName());
        // The names typed on the name step reached the signed-in user.
        assertEquals("Zoe", FokoSession.getInstance().getCurrentUser().getFirstName());
    }

    /**
     * With demo requests on, a refused request shows the registration error and no thanks; a later
     * accepted request shows the thanks view and reaches the server with its company name.
     */
    @Test
    public void demoRequestShowsThanksOnlyOnSuccess() throws Exception {
        // Makes the server ask new users for a demo request instead of signing them up.
        mServer.setRequestDemoForNewUsers(true);
        RegistrationActivity reg = enterEmail("dan@delta.test");
        waitForFragment(reg, R.id.registration_fragment_container, UserInfoFragment.class);
        type(reg, R.id.registration_userinfo_first_name, "Dan");
        type(reg, R.id.registration_userinfo_last_name, "Doe");
        type(reg, R.id.registration_userinfo_company_name, "Delta");
        // The team's domain turns to single sign-on before the request: the server refuses it.
        mServer.addSsoDomain("delta.test", "https://sso.delta.test/login", true);
        click(reg, R.id.registration_next);
        assertEquals(reg.getString(R.string.error_registration), shownError(reg));
        assertEquals(View.GONE, reg.findViewById(R.id.registration_thanks).getVisibility());

        // Back returns to the e-mail step so a second address can be tried.
        click(reg, R.id.registration_back);
        waitForFragment(reg, R.id.registration_fragment_container, EmailRegistrationFragment.class);
        type(reg, R.id.emailregistration_edt_email, "eve@epsilon.test");
        click(reg, R.id.emailregistration_btn_submit);
        waitForFragment(reg, R.id.registration_fragment_container, UserInfoFragment.class);
        type(reg, R.id.registration_userinfo_first_name, "Eve");
        type(reg, R.id.registration_userinfo_last_name, "Eck");
        type(reg, R.id.registration_userinfo_company_name, "Epsilon");
        click(reg, R.id.registration_next);
        waitFor(() -> reg.findViewById(R.id.registration_thanks).getVisibility() == View.VISIBLE);
        // get(0) is Epsilon's request, so the refused request for Delta was not recorded.
        assertEquals("Epsilon", mServer.getDemoRequests().get(0).getAsJsonObject("salesMeta").get("companyName").getAsString());
    }

    /**
     * A password-less user on an SSO domain sees the SSO button; it opens the SSO page in a web
     * view, and the page's final redirect signs the user in.
     */
    @Test
    public void ssoButtonShowsWhenServerGivesSsoUrlAndItsLinkLogsIn() throws Exception {
        // A null password creates a user who has only SSO to sign in with.
        mServer.addUser("sam@sigma.test", null, "Sam", "Soto");
        mServer.addSsoDomain("sigma.test", "https://sso.sigma.test/login", false);
        RegistrationActivity reg = enterEmail("sam@sigma.test");
        waitForFragment(reg, R.id.registration_fragment_container, PasswordFragment.class);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.registration_sso_link).getVisibility());

        click(reg, R.id.registration_sso_link);
        WebView web = reg.findViewById(R.id.sso_webview);
        // The web view was asked to load the URL that addSsoDomain gave.
        assertEquals("https://sso.sigma.test/login", shadowOf(web).getLastLoadedUrl());
        // The SSO page ends on the app's link with a login hash.
        String back = "https://app.example/download-app/link?deeplink=login/" + mServer.createMagicHash("sam@sigma.test");
        // true means the app handles the redirect itself instead of loading it, signing in with
        // the hash and starting DispatchActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        waitForStarted(DispatchActivity.class);
        assertTrue(FokoSession.getInstance().isAuthenticated());
    }

    /**
     * Asking for a magic link shows the sent screen with the address; the hash the server stored
     * then signs the user in and is used up.
     */
    @Test
    public void magicLinkIsSentThenItsLinkLogsIn() throws Exception {
        String userId = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mServer.addCommunity("Acme", "acme", userId);
        RegistrationActivity reg = enterEmail("ann@acme.test");
        waitForFragment(reg, R.id.registration_fragment_container, PasswordFragment.class);
        // Asks the server to e-mail a magic link; the server keeps the hash it made.
        click(reg, R.id.registration_magic_link);
        waitForFragment(reg, R.id.registration_fragment_container, MagicLinkSentFragment.class);
        assertEquals("ann@acme.test", text(reg, R.id.signin_email_textview));

        String hash = mServer.getMagicHash("ann@acme.test");
        assertNotNull(hash);
        signInWith("/magic/" + hash);
        assertEquals(userId, FokoSession.getInstance().getCurrentUserId());
        // The hash is gone after one use, so the same link cannot sign in twice.
        assertNull(mServer.getMagicHash("ann@acme.test"));
    }

    /**
     * A reset link with a valid hash sets the new password and signs the user in.
     */
    @Test
    public void resetLinkSetsNewPasswordThatThenLogsIn() throws Exception {
        mServer.addCommunity("Acme", "acme", mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee"));
        start(DispatchActivity.class, link("/reset-password/" + mServer.createMagicHash("ann@acme.test")));
        // Turning the device recreates the screen: it keeps one form.
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class,
                waitForStarted(PasswordResetActivity.class)).setup().recreate().get();
        // One fragment after recreate, not a second form added on top of the restored one.
        assertEquals(1, reset.getSupportFragmentManager().getFragments().size());
        type(reset, R.id.resetpassword_password, "newpass2");
        type(reset, R.id.resetpassword_password_confirm, "newpass2");
        click(reset, R.id.resetpassword_next);
        // A successful reset signs the user in and starts DispatchActivity.
        waitForStarted(DispatchActivity.class);
        assertTrue(FokoSession.getInstance().isAuthenticated());
        assertTrue(mServer.checkPassword("ann@acme.test", "newpass2"));
    }

    /**
     * An unknown reset hash leaves the password unchanged; a signed-out user is sent to
     * registration, a signed-in user gets an "expired" toast and keeps the session.
     */
    @Test
    public void expiredResetLinkSendsSignedOutUserToRegistration() throws Exception {
        mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        start(DispatchActivity.class, link("/reset-password/no-such-hash"));
        PasswordResetActivity reset = start(PasswordResetActivity.class, waitForStarted(PasswordResetActivity.class));
        type(reset, R.id.resetpassword_password, "n");
        // Clearing the field again disables Next, not only leaving it empty from the start.
        type(reset, R.id.resetpassword_password, "");
        assertFalse(reset.findViewById(R.id.resetpassword_next).isEnabled());
        type(reset, R.id.resetpassword_password, "newpass2");
        type(reset, R.id.resetpassword_password_confirm, "newpass3");
        assertFalse(reset.findViewById(R.id.resetpassword_next).isEnabled());
        // Different passwords keep Next disabled and show the mismatch error.
        assertEquals(reset.getString(R.string.error_password_dont_match), shownError(reset));

        type(reset, R.id.resetpassword_password_confirm, "newpass2");
        click(reset, R.id.resetpassword_next);
        waitForStarted(RegistrationActivity.class);
        // The old password still works after the failed reset.
        assertTrue(mServer.checkPassword("ann@acme.test", "secret1"));

        // A signed-in user keeps the session and is told the link has expired.
        signIn("ann@acme.test");
        start(DispatchActivity.class, link("/reset-password/no-such-hash"));
        PasswordResetActivity again = start(PasswordResetActivity.class, waitForStarted(PasswordResetActivity.class));
        type(again, R.id.resetpassword_password, "newpass2");
        type(again, R.id.resetpassword_password_confirm, "newpass2");
        click(again, R.id.resetpassword_next);
        // The screen finishes instead of starting registration.
        waitFor(again::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("expired"));
        assertTrue(FokoSession.getInstance().isAuthenticated());
    }

    /**
     * Settings opens the change-password modal: a wrong current password shows the server's
     * message, the right one closes the modal with a toast.
     */
    @Test
    public void changePasswordInSettings() throws Exception {
        mServer.addCommunity("Acme", "acme", mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee"));
        signIn("ann@acme.test");
        SettingsActivity settings = start(SettingsActivity.class, null);
        clickRow(settings, R.string.settings_profile_changePassword);
        shadowOf(Looper.getMainLooper()).idle();
        // The first try fails, so the second fills the same fields again.
        changePassword(settings, "wrong", "The current password is incorrect.");
        changePassword(settings, "secret1", null);
        assertEquals("Password changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.checkPassword("ann@acme.test", "newpass2"));
    }

    /** Fills the change-password modal and waits for the error it shows, or for it to close. */
    static void changePassword(Activity a, String old, String error) throws Exception {
        type(a, R.id.password_change_old_password, old);
        type(a, R.id.password_change_new_password, "newpass2");
        type(a, R.id.password_change_confirm, "newpass2");
        click(a, R.id.password_change_done);
        // A null error means success is expected: the wait ends when the done button is no longer
        // found.
        if (error != null) {
            waitFor(() -> error.equals(text(a, R.id.password_change_error)));
        } else {
            waitFor(() -> a.findViewById(R.id.password_change_done) == null);
        }
    }

    /**
     * After a password login, the feed reached through the start sync asks for a new password; the
     * positive button opens PasswordChangeActivity, which finishes once the password is changed.
     */
    @Test
    public void expiredPasswordIsChangedAfterStartSync() throws Exception {
        String userId = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        String communityId = mServer.addCommunity("Acme", "acme", userId);
        mServer.setCommunitySetting(communityId, "passwordAgeEnabled", true);
        mServer.setCommunitySetting(communityId, "maxPasswordAgeDays", 90);
        // 91 days is one day over the 90-day limit. 91L * 24 * 3600 * 1000 = 7,862,400,000 ms,
        // beyond int range, so the L is required.
        mServer.setPasswordLastSetAt(userId, new Date(System.currentTimeMillis() - 91L * 24 * 3600 * 1000));
        // Keeps the controller so the login screen can be destroyed later.
        ActivityController<RegistrationActivity> login = Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity reg = login.get();
        type(reg, R.id.emailregistration_edt_email, "ann@acme.test");
        click(reg, R.id.emailregistration_btn_submit);
        waitForFragment(reg, R.id.registration_fragment_container, PasswordFragment.class);
        type(reg, R.id.registration_password, "secret1");
        click(reg, R.id.registration_next);

        // The login screen goes (CLEAR_TASK): the main screen it leads to asks for a new password.
        start(DispatchActivity.class, waitForStarted(DispatchActivity.class));
        // Ends the login screen as CLEAR_TASK would, so only the feed can show the prompt.
        login.pause().stop().destroy();
        start(FeedActivity.class, waitForStarted(FeedActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(reg.getString(R.string.error_password_to_old), shadowOf(dialog).getMessage());
        // The positive button leads to PasswordChangeActivity and dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PasswordChangeActivity change = start(PasswordChangeActivity.class, waitForStarted(PasswordChangeActivity.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        changePassword(change, "secret1", null);
        // The change screen finishes once the new password is accepted.
        assertTrue(change.isFinishing());
        assertTrue(mServer.checkPassword("ann@acme.test", "newpass2"));
    }

    /** A start sync that ends while the app is in the background asks for a new password once the screen is back. */
    @Test
    public void expiredPasswordPromptWaitsForTheScreenToResume() throws Exception {
        String userId = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        String communityId = mServer.addCommunity("Acme", "acme", userId);
        signIn("ann@acme.test");
        start(DispatchActivity.class, null);
        // Kept as a controller so the test can move the feed through pause, stop and resume.
        ActivityController<FeedActivity> feed = Robolectric.buildActivity(FeedActivity.class, waitForStarted(FeedActivity.class)).setup();
        // Password expiry is turned on only after sign-in, so the first start sync does not
        // prompt.
        mServer.setCommunitySetting(communityId, "passwordAgeEnabled", true);
        mServer.setCommunitySetting(communityId, "maxPasswordAgeDays", 90);
        mServer.setPasswordLastSetAt(userId, new Date(System.currentTimeMillis() - 91L * 24 * 3600 * 1000));

        // The user leaves the app; the start sync (as the network coming back runs it) ends meanwhile.
        feed.pause().saveInstanceState(new Bundle()).stop();
        // Registered before the task runs, so the completion event cannot be missed.
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Runs the start sync as the app does when the network returns, while the feed is stopped.
        FokoApplication.instance.runStartTask(StartTask.StartDataSource.Other);
        waitFor(() -> events.of(StartTask.StartTaskCompleteEvent.class) != null);
        EventBus.getDefault().unregister(events);

        // The prompt appears only once the feed is back in the foreground.
        feed.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(feed.get().getString(R.string.error_password_to_old), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStarted(PasswordChangeActivity.class);
    }

    /**
     * Logging out revokes the token, clears the session, deletes the user's database and starts
     * registration exactly once.
     */
    @Test
    public void logOutFromSettingsEndsSessionOnce() throws Exception {
        String userId = mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee");
        mServer.addCommunity("Acme", "acme", userId);
        signIn("ann@acme.test");
        // The token is read before logging out so its revocation can be checked on the server.
        String token = FokoSession.getInstance().getToken();
        start(DispatchActivity.class, null);
        start(FeedActivity.class, waitForStarted(FeedActivity.class));
        SettingsActivity settings = start(SettingsActivity.class, null);
        clickRow(settings, R.string.settings_user_logout);

        waitForStarted(RegistrationActivity.class);
        assertFalse(mServer.isTokenValid(token));
        assertFalse(FokoSession.getInstance().isAuthenticated());
        // The user's local database, named "foko-db" plus the user id, is deleted.
        assertFalse(Arrays.asList(settings.databaseList()).contains("foko-db" + userId));
        // After a pause and an idle no further activity is started, so logout navigates only once.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A geofence exit shows a dialog whose negative button logs the user out, with the same result
     * as logging out from settings.
     */
    @Test
    public void logOutFromGeofenceDialog() throws Exception {
        mServer.addCommunity("Acme", "acme", mServer.addUser("ann@acme.test", "secret1", "Ann", "Lee"));
        signIn("ann@acme.test");
        String token = FokoSession.getInstance().getToken();
        start(DispatchActivity.class, null);
        start(FeedActivity.class, waitForStarted(FeedActivity.class));
        // What GeofenceManager posts when the device leaves the team's region.
        EventBus.getDefault().post(new GeofenceStatusUpdatedEvent(false));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button carries the logout label.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.settings_user_logout), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        waitForStarted(RegistrationActivity.class);
        assertFalse(mServer.isTokenValid(token));
        assertFalse(FokoSession.getInstance().isAuthenticated());
    }

    /**
     * A hash link shows HashLoginFragment at once, then signs in and starts DispatchActivity
     * again.
     */
    private void signInWith(String path) throws Exception {
        DispatchActivity dispatch = start(DispatchActivity.class, link(path));
        assertTrue(dispatch.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HashLoginFragment);
        waitForStarted(DispatchActivity.class);
    }

    /** Taps the list row that shows this text. */
    static void clickRow(Activity a, int text) {
        ((View) findText(a.getWindow().getDecorView(), a.getString(text)).getParent()).performClick();
    }

    /**
     * A depth-first search that returns the first TextView, in tree order, whose text equals the
     * given text, or null; clickRow clicks that view's parent.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
