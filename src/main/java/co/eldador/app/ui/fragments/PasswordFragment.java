/*
 * Password step of sign-in, where the user types a password and submits it from the Next button or
 * the keyboard action. submit checks that Next is enabled and that the network is reachable, shows
 * a loading indicator and runs a password login task on an AsyncExecutor whose failures are posted
 * as FokoAuthException events. onLoginError picks one of three messages from the error in the
 * completion event. The screen reacts to its state: Next is hidden while the field is empty, the
 * forgot-password texts hide while the soft keyboard is open, and the top spacer is hidden exactly
 * while an error is shown.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthLoginTask;

import de.greenrobot.event.util.AsyncExecutor;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class PasswordFragment extends BaseSignupFragment {

    private static final String TAG = "PasswordFragment";

    @BindView(R.id.registration_magic_link)
    Button magicLinkButton;
    @BindView(R.id.registration_sso_link)
    Button ssoLinkButton;
    @BindView(R.id.registration_next)
    Button nextButton;
    @BindView(R.id.registration_password)
    EditText passwordText;
    @BindView(R.id.button_container)
    LinearLayout mButtonContainer;
    @BindView(R.id.forgot_password_text_1)
    TextView mForgotPasswordText1;
    @BindView(R.id.forgot_password_text_2)
    TextView mForgotPasswordText2;
    @BindView(R.id.top_spacer)
    View mTopSpacer;

    public static Fragment newInstance() {
        return new PasswordFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_password, container, false);
        ButterKnife.bind(this, view);

        // ADJUST_RESIZE resizes the window when the keyboard opens instead of letting the keyboard
        // cover the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // KEYCODE_ENTER is used as the custom action id here, and the listener below compares
        // against that same value.
        passwordText.setImeActionLabel(getString(R.string.signin_submit), KeyEvent.KEYCODE_ENTER);
        passwordText.setOnEditorActionListener(((v, actionId, event) -> {
            // IME_NULL and the labelled action id submit. The labelled action is consumed, so the
            // editor does not turn it into an Enter key that would submit a second time.
            if (actionId == EditorInfo.IME_NULL || actionId == KeyEvent.KEYCODE_ENTER) {
                submit();
                return actionId == KeyEvent.KEYCODE_ENTER;
            }

            return false;
        }));

        passwordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears a previous error, so a wrong-password message disappears as soon
                // as the user starts retyping.
                clearErrorMessage();
                // For example, deleting the last character hides Next and typing one character
                // shows it again, so an empty password cannot be submitted by button.
                if (passwordText.getText().length() == 0) {
                    nextButton.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The returned unregistrar is stored in the inherited field mKeyboardUnregistrar. The
        // forgot-password texts are hidden while the keyboard is open and shown again when it
        // closes.
        mKeyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isOpen -> {
            if (isOpen) {
                mForgotPasswordText1.setVisibility(View.GONE);
                mForgotPasswordText2.setVisibility(View.GONE);
            } else {
                mForgotPasswordText1.setVisibility(View.VISIBLE);
                mForgotPasswordText2.setVisibility(View.VISIBLE);
            }
        });

        // Hidden only when the session status equals "existingUserNoMagicLink". getStatus must not
        // return null here, or equals throws.
        magicLinkButton.setVisibility(FokoSession.getInstance().getStatus().equals("existingUserNoMagicLink") ? View.GONE : View.VISIBLE);
        // The SSO button appears only when the session has an SSO URL, which is the URL onSSOClick
        // loads.
        ssoLinkButton.setVisibility(FokoSession.getInstance().getSSOUrl() == null ? View.GONE : View.VISIBLE);

        return view;
    }

    @Override
    protected void clearErrorMessage() {
        super.clearErrorMessage();
        // The spacer comes back when the error goes away, undoing what showErrorMessage hides.
        mTopSpacer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showErrorMessage(String message) {
        super.showErrorMessage(message);
        // The spacer is hidden to make room for the error text.
        mTopSpacer.setVisibility(View.GONE);
    }

    @OnClick(R.id.registration_back)
    public void onBackClick() {
        getRegistrationActivity().onBackPressed();
    }

    @OnClick(R.id.registration_magic_link)
    public void onMagicLinkClick() {
        // Without a connection the error is shown and no magic link is requested.
        if (!FokoApplication.instance.isConnectedToNetwork()) {
            showErrorMessage(getString(R.string.error_no_connection));
            return;
        }

        getRegistrationActivity().sendMagicLink();
    }

    @OnClick(R.id.registration_next)
    public void onNextClick() {
        submit();
    }

    /**
     * Shared by the Next button and the keyboard action. A disabled Next also blocks keyboard
     * submission, and the earlier error is cleared before the new attempt.
     */
    public void submit() {
        if (!nextButton.isEnabled())
            return;

        clearErrorMessage();

        if (!FokoApplication.instance.isConnectedToNetwork()) {
            showErrorMessage(getString(R.string.error_no_connection));
            return;
        }

        // The loading indicator is shown only after the connectivity check passes. An offline tap
        // shows just the error.
        showLoadingIndicator();
        String password = passwordText.getText().toString();
        // Runs the login off the UI thread and returns at once. The outcome comes back later
        // through events rather than as a return value.
        AsyncExecutor.builder().failureEventType(FokoAuthException.class) .build().execute(FokoAuthLoginTask.buildPasswordLoginTask(getActivity(), password));
    }

    @OnClick(R.id.content_area)
    public void onBackgroundClick() {
        hideKeyboard();
    }

    /**
     * Maps the failed login to a message after the base class has handled the event.
     */
    @Override
    protected void onLoginError(FokoAuthLoginTask.CompleteEvent event) {
        super.onLoginError(event);

        String message = null;

        // The checks run in order, so the first match wins. An error coded LOGIN_FAILED shows the
        // incorrect-password text even if it is also marked display-forced; otherwise a forced
        // error shows the server message; a null error or any other code gives the generic
        // registration error.
        if (event.getErrorResponse().getError() != null && event.getErrorResponse().getError().isCode(AuthService.LoginErrorCodes.LOGIN_FAILED)) {
            message = getString(R.string.error_password_incorrect);
        } else if (event.getErrorResponse().getError() != null && event.getErrorResponse().getError().isDisplayForced()) {
            message = event.getErrorResponse().getError().getMessage();
        } else {
            message = getString(R.string.error_registration);
        }

        // The forced branch can yield a null message from getMessage, in which case nothing is
        // shown.
        if (message != null) {
            showErrorMessage(message);
        }
    }

    @OnClick(R.id.registration_sso_link)
    public void onSSOClick() {
        // Reached only through ssoLinkButton, which is visible only when this URL is non-null.
        loadSsoWebView(FokoSession.getInstance().getSSOUrl());
    }
}
