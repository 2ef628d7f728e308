/*
 * Keeps a password-reset screen's next button usable only when the new password and its
 * confirmation are both filled in and equal, and the old password too if the view has that field.
 * The constructor attaches a watcher to each field. On every edit the watcher first clears any
 * shown error and then re-runs updateNextButtonStatus once the text has changed. That method sets
 * both the button's enabled flag and its colours from the same result. When the view returns null
 * for the old-password field, only the other two fields are checked.
 */
package co.eldador.app.utilities;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import co.eldador.app.R;
import co.eldador.app.ui.interfaces.PasswordResetView;

public class PasswordResetUtility {

    private final PasswordResetView mView;
    private Context context;

    public PasswordResetUtility(PasswordResetView mView, Context context) {
        this.mView = mView;
        this.context = context;
        initTextViews();
    }

    private void initTextViews() {
        // Only the colours are set here; the enabled flag is first set when an edit triggers
        // updateNextButtonStatus.
        changeButtonMode(false);
        // The old-password field is optional, so its watcher is attached only when present; the
        // new and confirm fields must be non-null.
        if (mView.getOldPasswordView() != null)
            mView.getOldPasswordView().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mView.clearPasswordErrorMessage();
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateNextButtonStatus();
                }
            });

        mView.getNewPasswordView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mView.clearPasswordErrorMessage();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonStatus();
            }
        });

        mView.getPasswordConfirmView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mView.clearPasswordErrorMessage();
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonStatus();
            }
        });
    }

    private void updateNextButtonStatus() {
        boolean enableButton = false;
        String password = mView.getNewPasswordView().getText().toString();
        String passwordConfirm = mView.getPasswordConfirmView().getText().toString();

        // Any empty required field disables the button without an error; for example, new "abc"
        // with an empty confirmation.
        if ((mView.getOldPasswordView() != null && mView.getOldPasswordView().getText().toString().length() == 0) ||
                password.length() == 0 || passwordConfirm.length() == 0) {
            mView.getNextButton().setEnabled(false);
        } else if (!validPassword(password, passwordConfirm)) {
            mView.getNextButton().setEnabled(false);
            // The mismatch error waits until both entries have equal length, so it stays hidden
            // mid-typing: "abc" against "ab" shows nothing, while "abc" against "abd" shows it.
            if (password.length() == passwordConfirm.length())
                mView.showPasswordErrorMessage(mView.getString(R.string.error_password_dont_match));
        } else {
            mView.getNextButton().setEnabled(true);
            enableButton = true;
        }

        // The colours follow the same decision as setEnabled above, so the look matches the state.
        changeButtonMode(enableButton);
    }

    private boolean validPassword(String password1, String password2) {
        return password1.equals(password2);
    }

    /**
     * Active mode swaps the palette to a white background with primary-coloured text, and inactive
     * mode uses the reverse.
     */
    private void changeButtonMode(boolean activeMode) {
        Button mNextButton = mView.getNextButton();
        if (activeMode) {
            mNextButton.setBackgroundColor(Color.WHITE);
            mNextButton.setTextColor(context.getResources().getColor(R.color.primary_default_500));
        } else {
            mNextButton.setBackgroundColor(context.getResources().getColor(R.color.primary_default_500));
            mNextButton.setTextColor(Color.WHITE);
        }
    }
}
