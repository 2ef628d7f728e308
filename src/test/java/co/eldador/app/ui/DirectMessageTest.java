/*
 * Drives the direct-message screens under Robolectric against the server held in mServer, and
 * checks each outcome on the server side. The group test seeds a team with two extra members and
 * picks two users in NewDirectMessageActivity. It takes the channel id that the picker returns as
 * its result and opens that channel in DirectMessageFeedActivity. There it sends a post, feeds in
 * a typing event, renames the group and opens the participant list. The one-to-one test starts a
 * conversation from a profile, shows that picking the same user again returns the same channel id,
 * and checks that the thread lacks the group-only menu items.
 */
package co.eldador.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import co.eldador.app.R;
import co.eldador.app.fokoud.websocket.TypingWSEvent;
import co.eldador.app.ui.activities.DirectMessageFeedActivity;
import co.eldador.app.ui.activities.MemberActivity;
import co.eldador.app.ui.activities.NewDirectMessageActivity;
import co.eldador.app.ui.activities.ProfileActivity;

import com.google.gson.Gson;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Direct messages: start one, its thread (send, typing, rename, participants), reuse a 1:1.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageTest extends SignedInUi {

    @Test
    public void startGroupMessageSendRenameAndSeeParticipants() throws Exception {
        seedTeam();
        mServer.addMember(mTeam, mServer.addUser("cat@acme.test", "secret3", "Cat", "Orr"), false);
        // This member is never picked, so the participant list checked at the end must have no row
        // for it.
        mServer.addMember(mTeam, mServer.addUser("dan@acme.test", "secret4", "Dan", "Fox"), false);
        signIn();

        // The drawer's "+" of Direct messages opens the picker for a result.
        Activity picker = start(NewDirectMessageActivity.class, intent(NewDirectMessageActivity.class));
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Rows are clicked only after this wait, because a row that is not shown yet would leave
        // nothing to click.
        waitFor(() -> rowWithText(list, R.id.item_user_txt, "Cat Orr") != null);
        rowWithText(list, R.id.item_user_txt, "Bob Ray").performClick();
        idle();
        rowWithText(list, R.id.item_user_txt, "Cat Orr").performClick();
        idle();
        clickMenu(picker, "Start");
        waitFor(picker::isFinishing);
        // The picker must end with RESULT_OK and hand back the conversation's id in the channelId
        // extra. That id is the only link the rest of the test has to the conversation on the
        // server.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String dm = shadowOf(picker).getResultIntent().getStringExtra("channelId");

        Activity thread = start(DirectMessageFeedActivity.class, intent(DirectMessageFeedActivity.class).putExtra("channelId", dm));
        EditText box = thread.findViewById(R.id.post_comment_edittext);
        box.setText("Hello both");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The IME send action is what posts the text. The wait ends once the channel's feed on the
        // server holds exactly one post, whose content is then compared.
        waitFor(() -> mServer.getFeedPostIds(dm).size() == 1);
        assertEquals("Hello both", mServer.getPostJson(mServer.getFeedPostIds(dm).get(0)).get("content").getAsString());

        // Bob types: the websocket hands the app his "typing" message.
        TypingWSEvent.handleMessage(new Gson(), "{\"type\":\"typing\",\"data\":{\"channelId\":\"" + dm
                + "\",\"userId\":\"" + mBob + "\",\"userName\":\"Bob Ray\",\"isTyping\":true}}");
        idle();
        // The label must be visible and hold just the userName of the event, read after idle has
        // given the app a turn to handle it.
        TextView typing = thread.findViewById(R.id.is_typing_text);
        assertEquals(View.VISIBLE, typing.getVisibility());
        assertEquals("Bob Ray", typing.getText().toString());

        clickMenu(thread, "Rename group");
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Trio");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rename is confirmed with the dialog's positive button. Success shows on the server,
        // where looking up the team channel named Trio must give the same id.
        waitFor(() -> dm.equals(mServer.findChannelId(mTeam, "Trio")));

        clickMenu(thread, "View participants");
        Intent participants = awaitStarted();
        assertEquals(MemberActivity.class.getName(), participants.getComponent().getClassName());
        // The captured intent is started here so the participant list can be inspected.
        Activity members = start(MemberActivity.class, participants);
        RecyclerView people = members.findViewById(R.id.recycler_view);
        waitFor(() -> rowWithText(people, R.id.item_user_txt, "Bob Ray") != null && rowWithText(people, R.id.item_user_txt, "Cat Orr") != null);
        // Both picked users are listed and the unpicked team member is not, so the list follows
        // the channel's members, not the team's.
        assertNull(rowWithText(people, R.id.item_user_txt, "Dan Fox"));
    }

    @Test
    public void oneToOneMessageIsReusedAndHasNoGroupActions() throws Exception {
        seedTeam();
        signIn();

        // Bob's profile: Message opens the new conversation on the main screen.
        Activity profile = start(ProfileActivity.class, intent(ProfileActivity.class).putExtra("userId", mBob));
        profile.findViewById(R.id.direct_message).performClick();
        String dm = awaitStarted().getStringExtra("channelId");
        // The order matters: the server must store the other user first and the signed-in user
        // second in the channel's userIds.
        assertEquals(Arrays.asList(mBob, mAnn), Arrays.asList(new Gson().fromJson(
                mServer.getChannelJson(dm, null).get("userIds"), String[].class)));

        // Picking Bob again finds that conversation instead of starting another.
        Activity picker = start(NewDirectMessageActivity.class, intent(NewDirectMessageActivity.class));
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        waitFor(() -> rowWithText(list, R.id.item_user_txt, "Bob Ray") != null);
        rowWithText(list, R.id.item_user_txt, "Bob Ray").performClick();
        clickMenu(picker, "Start");
        // The result is read right after Start with no wait, so the existing conversation's id
        // must already be set by then.
        assertEquals(dm, shadowOf(picker).getResultIntent().getStringExtra("channelId"));

        DirectMessageFeedActivity thread = start(DirectMessageFeedActivity.class, intent(DirectMessageFeedActivity.class).putExtra("channelId", dm));
        assertEquals("Bob Ray", thread.getSupportActionBar().getTitle().toString());
        // A 1:1 thread is titled with the other user's name and offers neither group action.
        assertFalse(hasMenu(thread, "Rename group"));
        assertFalse(hasMenu(thread, "View participants"));
    }
}
