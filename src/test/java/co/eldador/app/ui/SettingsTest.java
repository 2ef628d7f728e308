/*
 * Drives the settings screens in Robolectric against mServer after seedTeam and signIn set up
 * Ann's session, in that order. Each test builds a screen with start, acts on it with taps, menu
 * actions or item clicks, then checks what it started, what it shows, what toasts appeared and
 * what the server stored. The helpers settle or poll the main looper so that background requests
 * finish before any assertion reads their results.
 */
package co.eldador.app.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import co.eldador.app.R;
import co.eldador.app.ui.activities.NotificationSubscriptionSettingActivity;
import co.eldador.app.ui.activities.SettingsActivity;
import co.eldador.app.ui.activities.SupportActivity;
import co.eldador.app.ui.activities.TermsAndConditionsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (SettingsActivity, as LaunchSettingsViewCommand opens it), the notification settings,
 * the terms and the support question, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SignedInScreenTest {

    @Test
    public void settingsListItsGroupsAndOpenTheirScreens() throws Exception {
        // seedTeam must come first, because signIn logs in as Ann and seedTeam is what adds her to
        // the server.
        seedTeam();
        signIn();
        // start runs the activity through setup and then settles the looper, so the list is bound
        // before its item count is read.
        SettingsActivity settings = start(SettingsActivity.class, intent(SettingsActivity.class));
        RecyclerView list = settings.findViewById(R.id.settings);
        // 8 entries in 4 groups, 3 dividers between them and the version footer.
        assertEquals(12, list.getAdapter().getItemCount());

        // Each pair is a row label and the activity class its tap must start. signIn already
        // drained the intents that sign-in started, so each nextStarted call takes the intent of
        // the tap just made.
        String[][] opens = {{"App settings", NotificationSubscriptionSettingActivity.class.getName()},
                {"Terms of service", TermsAndConditionsActivity.class.getName()},
                {"Contact support", SupportActivity.class.getName()}};
        for (String[] open : opens) {
            tap(list, open[0]);
            assertEquals(open[1], nextStarted().getComponent().getClassName());
        }
        // Change password opens a modal over the list; system back closes it and uncovers the list.
        tap(list, "Change password");
        View modal = settings.findViewById(R.id.modal_container);
        assertNotNull(modal.findViewById(R.id.password_change_done));
        settings.onBackPressed();
        ViewGroup screen = (ViewGroup) modal.getParent();
        // The screen's own overlay lies just under the modal (the list has another).
        assertEquals(View.GONE, screen.getChildAt(screen.indexOfChild(modal) - 1).getVisibility());
        assertEquals(View.GONE, modal.getVisibility());
        // The terms screen is built directly rather than from a started intent. Its WebView shadow
        // records the last URL loaded without rendering it.
        TermsAndConditionsActivity terms = start(TermsAndConditionsActivity.class, intent(TermsAndConditionsActivity.class));
        WebView page = terms.findViewById(R.id.terms_conditions_text);
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aNotificationSwitchUploadsAllFourSettings() throws Exception {
        seedTeam();
        signIn();
        NotificationSubscriptionSettingActivity screen = start(NotificationSubscriptionSettingActivity.class,
                intent(NotificationSubscriptionSettingActivity.class));
        ListView prefs = screen.findViewById(android.R.id.list);
        // text matches the title exactly, and two parents up is the preference row holding both
        // the title and the switch, which performItemClick takes as the clicked view.
        View email = (View) text(prefs, "Email notifications").getParent().getParent();
        // The state is read before the click, so the expected upload is its negation whatever the
        // default was.
        boolean wasOn = ((android.widget.Switch) email.findViewById(android.R.id.switch_widget)).isChecked();
        prefs.performItemClick(email, prefs.indexOfChild(email), 0);
        // The upload is asynchronous, so this polls until the server holds settings for this team
        // under Ann.
        waitFor(() -> mServer.getCommunitySettings(mAnn).has(mTeam));

        JsonObject mine = mServer.getCommunitySettings(mAnn).getAsJsonObject(mTeam);
        assertEquals(!wasOn, mine.get("emailNotification").getAsBoolean());
        // A count of four shows that one toggle sent the whole set of settings, not just the
        // changed key.
        assertEquals(4, mine.size());
    }

    @Test
    public void supportSendsAQuestionOnlyWithAnEmail() throws Exception {
        seedTeam();
        signIn();
        SupportActivity support = start(SupportActivity.class, intent(SupportActivity.class));
        Toolbar toolbar = support.findViewById(R.id.activity_toolbar);
        EditText email = support.findViewById(R.id.support_email);
        // The email field is prefilled from the session's user.
        assertEquals("ann@acme.test", email.getText().toString());
        assertFalse(toolbar.getMenu().findItem(R.id.action_send_support).isVisible());

        // A long press on the version label appends the session's email to the question.
        EditText questionText = support.findViewById(R.id.question);
        support.findViewById(R.id.version_installed).performLongClick();
        assertTrue(questionText.getText().toString().contains("UserEmail: ann@acme.test\n"));

        questionText.setText("How do I export?");
        // An email of a single space is treated as missing, so the send only shows a toast and
        // nothing reaches the server.
        email.setText(" ");
        toolbar.getMenu().performIdentifierAction(R.id.action_send_support, 0);
        settle();
        assertEquals("Please enter your email address.", ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.getQuestions().isEmpty());

        email.setText("ann@acme.test");
        toolbar.getMenu().performIdentifierAction(R.id.action_send_support, 0);
        // A successful send finishes the screen, which is what this waits for.
        waitFor(support::isFinishing);
        JsonObject question = mServer.getQuestions().get(0);
        assertEquals("How do I export?", question.get("message").getAsString());
        assertTrue(question.get("version").getAsString().contains("4.22.3"));
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // Left while the question is on its way, the screen still reports that it was received.
        int toasts = ShadowToast.shownToastCount();
        // The controller is kept so the screen can be torn down right after sending. The email is
        // prefilled again, so only the question is set.
        ActivityController<SupportActivity> again = Robolectric.buildActivity(SupportActivity.class, intent(SupportActivity.class)).setup();
        ((EditText) again.get().findViewById(R.id.question)).setText("And import?");
        ((Toolbar) again.get().findViewById(R.id.activity_toolbar)).getMenu().performIdentifierAction(R.id.action_send_support, 0);
        // The activity is destroyed while the request is still running. The rising toast count
        // then shows that the confirmation still appears, and the server ends up with both
        // questions.
        again.pause().stop().destroy();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(2, mServer.getQuestions().size());
    }
}
