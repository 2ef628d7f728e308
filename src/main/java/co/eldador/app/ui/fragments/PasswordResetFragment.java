/*
 * Screen for choosing a new password from an emailed reset link. newInstance stores the link's URI
 * in the arguments, and on submit the magic hash is pulled from that URI and sent with the new
 * password in a reset-login task on an AsyncExecutor. The fragment implements PasswordResetView so
 * PasswordResetUtility, created with it, can reach the password fields and Next button through the
 * getters and report errors through the two message methods. onLoginError treats a failed login or
 * an unknown hash as an expired link: an authenticated user sees a toast and the screen closes,
 * otherwise the app logs out.
 */
package co.eldador.app.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthLoginTask;
import co.eldador.app.ui.interfaces.PasswordResetView;
import co.eldador.app.utilities.PasswordResetUtility;

import de.greenrobot.event.util.AsyncExecutor;

public class PasswordResetFragment extends BaseSignupFragment implements PasswordResetView {
    /**
     * Argument key under which newInstance saves the reset link as a string.
     */
    private static final String HASH_URI = "hashUri";
    private PasswordResetUtility mPasswordResetUtility;

    @BindView(R.id.resetpassword_password)
    EditText txtPassword;
    @BindView(R.id.resetpassword_password_confirm)
    EditText txtPasswordConfirm;
    @BindView(R.id.resetpassword_next)
    Button nextButton;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passwordreset, container, false);
        ButterKnife.bind(this, view);
        // Created after binding, so the views handed out by the getters already exist.
        mPasswordResetUtility = new PasswordResetUtility(this, getActivity());

        return view;
    }

    @OnClick(R.id.resetpassword_close)
    public void onBackClick() {
        getActivity().finish();
    }

    @OnClick(R.id.resetpassword_next)
    public void onSubmitClick() {
        // Submission is ignored while Next is disabled.
        if (!nextButton.isEnabled())
            return;

        clearErrorMessage();

        if (!FokoApplication.instance.isConnectedToNetwork()) {
            showErrorMessage(getString(R.string.error_no_connection));
            return;
        }

        showLoadingIndicator();
        String password = txtPassword.getText().toString();
        // Only the first password field is sent, and the hash may be null when no link was stored.
        AsyncExecutor.builder().failureEventType(FokoAuthException.class).build().execute(FokoAuthLoginTask.buildPasswordResetLoginTask(getActivity(), password, getMagicHash()));
    }

    private String getMagicHash() {
        // Assumes the fragment was built through newInstance. Without arguments, getArguments
        // returns null and this line throws.
        String uriString = getArguments().getString(HASH_URI);
        if(uriString == null) {
            return null;
        }

        Uri uri = Uri.parse(uriString);
        if(uri == null) {
            return null;
        } else {
            // The hash is read from the parsed link and returned as is, possibly null.
            String hash = DeepLink.getHash(uri);
            return hash;
        }
    }

    public static Fragment newInstance(Intent intent) {
        Fragment fragment = new PasswordResetFragment();

        Bundle arguments = new Bundle();
        // The intent must carry data, or getData() returns null and toString throws.
        arguments.putString(HASH_URI, intent.getData().toString());
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void onLoginError(FokoAuthLoginTask.CompleteEvent event) {
        super.onLoginError(event);

        String message = null;

        // Both LOGIN_FAILED and USER_BY_MAGIC_HASH_NOT_FOUND are handled as a dead link, before
        // any server message is considered.
        if (event.getErrorResponse().getError() != null && (
                event.getErrorResponse().getError().isCode(AuthService.LoginErrorCodes.LOGIN_FAILED)
                || event.getErrorResponse().getError().isCode(AuthService.LoginErrorCodes.USER_BY_MAGIC_HASH_NOT_FOUND))) {
            // This branch leaves message null, so only the toast is shown and the activity is
            // closed.
            if (FokoSession.getInstance().isAuthenticated()) {
                Toast toast = Toast.makeText(getActivity(), "The link in your email has expired and your password was not reset.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                getActivity().finish();

            } else {
                ((FokoApplication) getActivity().getApplication()).onLogout();
            }
        } else if (event.getErrorResponse().getError() != null && event.getErrorResponse().getError().isDisplayForced()) {
            message = event.getErrorResponse().getError().getMessage();
        } else if (event.getErrorResponse().getError() != null && event.getErrorResponse().getError().getMessage() != null) {
            message = event.getErrorResponse().getError().getMessage();
        } else {
            message = getString(R.string.error_password_change);
        }

        if (message != null) {
            showErrorMessage(message);
        }
    }

    /**
     * Tapping either the root or the content area hides the keyboard.
     */
    @OnClick({R.id.fragment_rootview, R.id.content_area})
    public void onBackgroundClick() {
        hideKeyboard();
    }

    @Override
    public void clearPasswordErrorMessage() {
        clearErrorMessage();
    }

    @Override
    public void showPasswordErrorMessage(String errorMessage) {
        showErrorMessage(errorMessage);
    }

    @Override
    public EditText getOldPasswordView() {
        // Returns null because the reset flow has no old-password field.
        return null;
    }

    @Override
    public EditText getNewPasswordView() {
        return txtPassword;
    }

    @Override
    public EditText getPasswordConfirmView() {
        return txtPasswordConfirm;
    }

    @Override
    public Button getNextButton() {
        return nextButton;
    }
}
