/*
 * Tracks the recipient chips in a list through the token listener callbacks. On send it turns them
 * into Invitation objects and runs SendInvitationsTask on an AsyncExecutor. The outcome comes back
 * as a completion or failure event, and each handler hides the loading indicator. Both flags are
 * read again at every use, from the intent extra and the session's current community.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.Community;
import co.eldador.app.fokoud.models.Invitation;
import co.eldador.app.tasks.InvitationTask;
import co.eldador.app.tasks.SendInvitationsTask;
import co.eldador.app.ui.viewcomponents.AutoCompleteInviteTextView;

import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Invites people by e-mail address into the community, or with the "isChannel" extra into the
 * current channel, where members of the community can be picked by name as well. The addresses
 * become chips in the recipients field; the send item sends them all.
 */
public class InviteMessageActivity extends FokoActionBarActivity implements AutoCompleteInviteTextView.TokenListener {

    /**
     * Menu.FIRST sets the send item apart from android.R.id.home in onOptionsItemSelected.
     */
    private static final int MENU_SEND = Menu.FIRST;

    @BindView(R.id.activity_toolbar)
    Toolbar toolbar;

    private AutoCompleteInviteTextView mRecipients;
    /**
     * Mirrors the chips in the recipients field in the order they were added. Only the token
     * listener callbacks change it.
     */
    private final List<AutoCompleteInviteTextView.InviteToken> mTokens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_message);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_close);
            actionBar.setTitle(R.string.settings_team_invite);
        }

        mRecipients = (AutoCompleteInviteTextView) findViewById(R.id.invite_message_recipients);
        // Suggestions come only from the session's current community.
        mRecipients.setSearchInCommunityId(FokoSession.getInstance().getCurrentCommunityId());
        // Only a channel invite can name people who are already members of the community.
        mRecipients.setEnableUserSearch(isChannelInvite());
        // The same flag is passed again when chips are turned into invitations in sendTokens.
        mRecipients.setCanInviteByEmail(canInviteByEmail());
        mRecipients.setTokenListener(this);
    }

    private boolean isChannelInvite() {
        // A missing extra counts as a community invite.
        return getIntent().getBooleanExtra("isChannel", false);
    }

    private boolean canInviteByEmail() {
        Community community = FokoSession.getInstance().getCurrentCommunity();
        // With no current community, e-mail invites are off.
        return community != null && community.getSettings().canInvite();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SEND, Menu.NONE, R.string.screen_send)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No result is set, so the caller gets the default RESULT_CANCELED.
                finish();
                return true;
            case MENU_SEND:
                sendInvitations();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An address still being typed becomes a chip first.
     */
    private void sendInvitations() {
        mRecipients.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The chip of a typed address is added on the next turn of the main loop.
        mRecipients.post(this::sendTokens);
    }

    private void sendTokens() {
        // The cause follows the same extra that switched on user search in onCreate.
        String cause = isChannelInvite() ? Invitation.CAUSE_CHANNEL : Invitation.CAUSE_EXISTING_COMMUNITY;
        List<Invitation> invitations = AutoCompleteInviteTextView.inviteTokensToInvitationList(mTokens, canInviteByEmail(), cause);
        // With no chips, for example, the list is empty. Then only the invalid-address toast shows
        // and nothing is sent.
        if (invitations.isEmpty()) {
            showToast(getString(R.string.error_email_invalid));
            return;
        }

        // Both event handlers hide the loading indicator shown here.
        closeKeyboard(mRecipients);
        showLoadingIndicator();

        // A community invite passes null, so only a channel invite targets the current channel.
        String channelId = isChannelInvite() ? FokoSession.getInstance().getCurrentChannelId() : null;
        // With this failure event type, an exception thrown by the task arrives at the
        // InvitationExceptionEvent handler below.
        AsyncExecutor.builder()
                .failureEventType(SendInvitationsTask.InvitationExceptionEvent.class)
                .build()
                .execute(new SendInvitationsTask(invitations, FokoSession.getInstance().getCurrentCommunityId(), channelId));
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onInviteTokenAdded(AutoCompleteInviteTextView.InviteToken token) {
        mTokens.add(token);
    }

    @Override
    public void onInviteTokenRemoved(AutoCompleteInviteTextView.InviteToken token) {
        // Removes the first element equal to the token.
        mTokens.remove(token);
    }

    /**
     * Success arrives as InvitationTask's completion event, not as a SendInvitationsTask type.
     */
    public void onEventMainThread(InvitationTask.InvitationCompleteEvent event) {
        hideLoadingIndicator();
        showToast(getString(R.string.invite_sent));
        // RESULT_OK tells the caller that invitations went out.
        setResult(RESULT_OK);
        finish();
    }

    public void onEventMainThread(SendInvitationsTask.InvitationExceptionEvent event) {
        hideLoadingIndicator();
        // The screen stays open with its chips, so sending can be tried again. The event's message
        // is preferred over the generic one.
        showToast(event.hasErrorMessage() ? event.getErrorMessage() : getString(R.string.error_generic));
    }
}
