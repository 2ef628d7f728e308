/*
 * Robolectric UI tests that sign in against the mock server held in mServer and drive the people
 * screens end to end: the team directory with its search, a member's profile, editing one's own
 * profile, and sending invites that are typed by hand or picked from the phone's contacts. Each
 * test seeds the server, builds an activity from an intent, acts on its views or menu, and then
 * waits until a view's text or the server's stored state matches. The nested PhoneContacts
 * provider answers the contact screen's queries from static fields, which must be set before it is
 * registered under the contacts authority.
 */
package co.eldador.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import co.eldador.app.R;
import co.eldador.app.sync.feed.UserFeedManager;
import co.eldador.app.ui.activities.InviteContactActivity;
import co.eldador.app.ui.activities.InviteMessageActivity;
import co.eldador.app.ui.activities.MemberActivity;
import co.eldador.app.ui.activities.ProfileActivity;
import co.eldador.app.ui.activities.ProfileEditActivity;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * People: the team directory and its search, a member's profile, editing my profile; invites.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends SignedInUi {

    @Test
    public void searchDirectoryOpenProfileEditMine() throws Exception {
        seedTeam();
        // Cat joins the seeded team so that the search below has a row that the query "bob" must
        // remove.
        mServer.addMember(mTeam, mServer.addUser("cat@acme.test", "secret3", "Cat", "Orr"), false);
        signIn();

        // Settings > Team directory.
        Activity directory = start(MemberActivity.class, intent(MemberActivity.class));
        RecyclerView list = directory.findViewById(R.id.recycler_view);
        // The directory fills its list asynchronously, so rows are only read once Cat's row
        // exists.
        waitFor(() -> rowWithText(list, R.id.item_user_txt, "Cat Orr") != null);
        // A page of another people list (as one opened over this screen loads it) adds nothing here.
        int rows = list.getAdapter().getItemCount();
        // The row count above is taken after the list has loaded and before this second manager
        // pages, so any row it delivered into this adapter would change the count. The Events
        // helper records each page the manager publishes in mPages.
        UserFeedManager other = new UserFeedManager(directory, false);
        FeedTest.Events paged = new FeedTest.Events(other);
        other.requestNextPage();
        waitFor(() -> paged.mPages.size() == 1);
        // Unregistering keeps the recorder from receiving events from the later steps of the test.
        EventBus.getDefault().unregister(paged);
        assertEquals(rows, list.getAdapter().getItemCount());
        SearchView search = (SearchView) shadowOf(directory).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("bob", false);
        // Runs the main-thread work scheduled within the next 600 ms on the paused looper, so
        // anything the query change posted with a delay gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Cat's row vanishing shows that the filter for "bob" has been applied, so the row clicked
        // next comes from the filtered list.
        waitFor(() -> rowWithText(list, R.id.item_user_txt, "Cat Orr") == null);
        rowWithText(list, R.id.item_user_txt, "Bob Ray").performClick();
        Intent profile = awaitStarted();
        // The tapped member reaches the profile only through the userId extra, and the profile is
        // then started from that same intent.
        assertEquals(mBob, profile.getStringExtra("userId"));
        Activity bobs = start(ProfileActivity.class, profile);
        assertEquals("Bob Ray", ((TextView) bobs.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("bob@acme.test", ((TextView) bobs.findViewById(R.id.profile_email)).getText().toString());

        // Settings > My profile, then its edit button.
        Activity mine = start(ProfileActivity.class, intent(ProfileActivity.class).putExtra("userId", mAnn));
        mine.findViewById(R.id.profile_btn_edit_info).performClick();
        Intent editIntent = awaitStarted();
        // Turning the device recreates the edit screen: it keeps the form.
        Activity edit = Robolectric.buildActivity(ProfileEditActivity.class, editIntent).setup().recreate().get();
        settle();
        assertEquals("Lee", ((EditText) edit.findViewById(R.id.profile_edit_lastname)).getText().toString());
        ((EditText) edit.findViewById(R.id.profile_edit_lastname)).setText("Lee-Ray");
        ((EditText) edit.findViewById(R.id.profile_edit_role)).setText("Buyer");
        // Approving sends the edit, and the screen finishes with RESULT_OK once the save is done.
        shadowOf(edit).clickMenuItem(R.id.action_approve_edit);
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not route results between activities that were built separately, so the
        // edit's result is handed to the profile by hand, after which the profile must show the
        // new name and role.
        shadowOf(mine).receiveResult(editIntent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Ann Lee-Ray", ((TextView) mine.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("Buyer", ((TextView) mine.findViewById(R.id.profile_role)).getText().toString());
        // The server copy is checked as well, so a change that was shown only locally would fail
        // the test.
        assertEquals("Lee-Ray", mServer.getUserJson(mAnn).get("lastName").getAsString());
    }

    @Test
    public void inviteByMessageAndFromContacts() throws Exception {
        seedTeam();
        signIn();

        // Settings > Invite to the team: an address typed, then Send; a wrong one is refused.
        Activity message = start(InviteMessageActivity.class, intent(InviteMessageActivity.class));
        ((EditText) message.findViewById(R.id.invite_message_recipients)).setText("eve at acme");
        // A recipient that is not an address is refused with a toast, and the screen stays open
        // for correction.
        clickMenu(message, "Send");
        assertEquals(message.getString(R.string.error_email_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(message.isFinishing());
        ((EditText) message.findViewById(R.id.invite_message_recipients)).setText("eve@acme.test");
        clickMenu(message, "Send");
        waitFor(message::isFinishing);
        assertEquals(message.getString(R.string.invite_sent), ShadowToast.getTextOfLatestToast());
        // Once the send has succeeded, the server holds a user for the invited address.
        assertNotNull(mServer.getUserIdByEmail("eve@acme.test"));

        // The phone's contacts: Dan has two addresses, both invited, even once a search hides him.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The provider reads these statics on every query, so they are set before it is
        // registered. READ_CONTACTS was granted just before so the screen may query contacts.
        PhoneContacts.sName = "Dan Fox";
        PhoneContacts.sEmails = new String[]{"dan@home.test", "dan@work.test"};
        // Registers PhoneContacts under the contacts authority, so the activity's contact queries
        // reach it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Activity contacts = start(InviteContactActivity.class, intent(InviteContactActivity.class));
        RecyclerView list = contacts.findViewById(R.id.recycler_view);
        // Dan's second address appearing in its own row confirms that the email query ran and
        // returned one row per address.
        waitFor(() -> rowWithText(list, R.id.item_user_role, "dan@work.test") != null);
        rowWithText(list, R.id.item_user_txt, "Dan Fox").performClick();
        // Selecting a contact is what makes Send appear in the menu.
        waitFor(() -> hasMenu(contacts, "Send"));
        ((SearchView) shadowOf(contacts).getOptionsMenu().findItem(R.id.action_search).getActionView()).setQuery("Eve", false);
        // PhoneContacts matches "Eve" against "Dan Fox" and returns no rows, so the list empties
        // while Dan stays selected.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        clickMenu(contacts, "Send");
        waitFor(contacts::isFinishing);
        // Both of Dan's addresses are invited from his single selection, although the search hid
        // his row.
        assertNotNull(mServer.getUserIdByEmail("dan@home.test"));
        assertNotNull(mServer.getUserIdByEmail("dan@work.test"));
    }

    /**
     * The phone's contacts provider: one contact (id 1) with its e-mail rows, found by a name that
     * contains the query and by contact id.
     */
    public static class PhoneContacts extends ContentProvider {
        /**
         * These are static so the test can set them before Robolectric creates the provider; every
         * query reads them.
         */
        static String sName;
        static String[] sEmails;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Email queries are told apart by their path. args[0] must hold the contact id, and
            // only id "1" yields rows, one per entry of sEmails, for example two rows for Dan.
            if (uri.getPath().contains("emails")) {
                MatrixCursor emails = new MatrixCursor(new String[]{Email.CONTACT_ID, Email.DISPLAY_NAME, Email.DATA1});
                for (String email : sEmails) {
                    if ("1".equals(args[0])) {
                        emails.addRow(new Object[]{1, sName, email});
                    }
                }
                return emails;
            }
            MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_THUMBNAIL_URI});
            // The name query's first argument is a LIKE pattern, and stripping % leaves the search
            // text, which contains matches case-sensitively. "%Eve%" becomes "Eve", which "Dan
            // Fox" lacks, so no row is added; an empty query becomes "" and matches.
            if (sName.contains(args[0].replace("%", ""))) {
                contacts.addRow(new Object[]{1, sName, null});
            }
            return contacts;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
