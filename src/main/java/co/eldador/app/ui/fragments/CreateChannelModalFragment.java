/*
 * Shows a modal form for naming a new channel and choosing whether it is private, then starts an
 * asynchronous channel-creation task and tells the host activity to close the modal. onCreateView
 * casts the host activity to CloseEventListener, binds the views, and uses the current community's
 * settings to decide whether the privacy switch is hidden and forced on, shown and followed, or
 * hidden and left alone. A text watcher enables the Create button only while the trimmed name is
 * non-empty. Pressing Create builds the task from the trimmed name and the switch state, then
 * closes the modal without waiting for the task's outcome.
 */
package co.eldador.app.ui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.tasks.NewChannelTask;
import co.eldador.app.utilities.Logger;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.util.AsyncExecutor;

public class CreateChannelModalFragment extends Fragment {
    private static final String TAG = "CreateChannelModalFragment";

    @BindView(R.id.password_change_password)
    MaterialEditText mChannelNameEdit;
    @BindView(R.id.switch_container)
    ViewGroup mPrivateSwitchContainer;
    @BindView(R.id.private_switch)
    Switch mPrivateSwitch;
    @BindView(R.id.create_button)
    Button mCreateButton;
    @BindView(R.id.invited_members_text)
    TextView mInvitedMembersText;

    /**
     * The host activity, set in onCreateView; both Cancel and Create call it to dismiss the modal.
     */
    CloseEventListener mCloseEventListener;

    /**
     * Registered only when both private and public channels may be created, so only in that case
     * does the explanation text follow the switch.
     */
    CompoundButton.OnCheckedChangeListener switchListener = (buttonView, isChecked1) -> {
        Logger.i(TAG, "Switch state change, isChecked:" + isChecked1);
        showPrivacyText(isChecked1);
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the trimmed length, so typing only spaces leaves Create disabled. createNewChannel
            // trims the name before sending it.
            if (s.toString().trim().length() > 0) {
                mCreateButton.setClickable(true);
                mCreateButton.setEnabled(true);
                mCreateButton.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mCreateButton.setClickable(false);
                mCreateButton.setEnabled(false);
                mCreateButton.setBackgroundColor(getActivity().getResources().getColor(R.color.gray_lt));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public CreateChannelModalFragment() {
    }

    public static CreateChannelModalFragment newInstance() {
        return new CreateChannelModalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement CloseEventListener, or this cast throws
        // ClassCastException before any view is inflated.
        mCloseEventListener = (CloseEventListener) getActivity();

        View view = inflater.inflate(R.layout.fragment_create_channel, container, false);
        ButterKnife.bind(this, view);

        // There are three cases. If only private channels are allowed, the switch is hidden and
        // forced on. If both kinds are allowed, the switch stays visible and gets a listener. If
        // private channels are not allowed, the switch is hidden and its state is not set here.
        if (FokoSession.getInstance().getCurrentCommunity().getSettings().canPrivateChannelCreate()) {
            if (! FokoSession.getInstance().getCurrentCommunity().getSettings().canPublicChannelCreate()) {
                mPrivateSwitchContainer.setVisibility(View.GONE);
                // setChecked runs before any listener is attached, so nothing fires; the privacy
                // text is set directly instead, and createNewChannel will send "private".
                mPrivateSwitch.setChecked(true);
                showPrivacyText(true);
            } else {
                mPrivateSwitch.setOnCheckedChangeListener(switchListener);
            }
        } else {
            mPrivateSwitchContainer.setVisibility(View.GONE);
        }

        mChannelNameEdit.addTextChangedListener(textWatcher);

        return view;
    }

    private void showPrivacyText(boolean privateForum) {
        Resources resources = getActivity().getResources();
        String message = privateForum ?
                resources.getString(R.string.channel_only_invited_can_view) :
                resources.getString(R.string.channel_public_can_view);
        mInvitedMembersText.setText(message);
    }

    @OnClick(R.id.cancel_text)
    public void onCloseClick() {
        mCloseEventListener.onCreateChannelModalClosed();
    }

    @OnClick(R.id.create_button)
    public void onCreateButtonClick() {
        // The task runs in the background and the modal closes straight away, so any failure is
        // reported only through the event posted by the executor.
        createNewChannel();
        onCloseClick();
    }

    private void createNewChannel() {
        String name = mChannelNameEdit.getText().toString().trim();
        // Maps the switch to the privacy value the task receives: checked gives "private",
        // unchecked gives "open".
        String privacy = mPrivateSwitch.isChecked() ? "private" : "open";

        AsyncExecutor.RunnableEx task = new NewChannelTask(name, privacy);
        // An exception thrown by the task is posted as a NewChannelTask.ExceptionEvent instead of
        // propagating into this fragment.
        AsyncExecutor.builder()
                .failureEventType(NewChannelTask.ExceptionEvent.class)
                .build()
                .execute(task);
    }

    /**
     * Implemented by the host activity so that it can remove the modal when Cancel or Create is
     * pressed.
     */
    public interface CloseEventListener {
        void onCreateChannelModalClosed();
    }

}
