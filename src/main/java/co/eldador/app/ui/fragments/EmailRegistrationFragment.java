/*
 * Drives the email step of sign-up: the user types an address, submits it, and the screen reacts
 * to the server's answer. submit runs FokoAuthSignupTask on AsyncExecutor, and the outcome comes
 * back as a FokoAuthSignupTask.CompleteEvent, or as a FokoAuthException when the task throws, each
 * handled by an onEventMainThread method on the main thread. A text watcher keeps the submit
 * button's enabled state in step with the field, and submit uses that state as its guard. A
 * keyboard-visibility listener and two animator listeners rearrange the layout, sliding the logo
 * away and swapping to the alternate link row while the keyboard is open.
 */
package co.eldador.app.ui.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthSignupTask;
import co.eldador.app.ui.activities.SupportActivity;
import co.eldador.app.ui.activities.TermsAndConditionsActivity;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.util.AsyncExecutor;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class EmailRegistrationFragment extends BaseSignupFragment {
    private static final String TAG = "EmailRegistrationFrag";
    @BindView(R.id.fragment_rootview)
    FrameLayout rootLayout;
    @BindView(R.id.emailregistration_edt_email)
    EditText emailEdt;
    @BindView(R.id.signup_splash)
    ImageView imgLogo;
    @BindView(R.id.emailregistration_btn_submit)
    Button submitButton;
    @BindView(R.id.links_main)
    LinearLayout mLinksMain;
    @BindView(R.id.links_alt)
    LinearLayout mLinksAlt;
    @BindView(R.id.email_container)
    RelativeLayout mEmailContainer;

    public static EmailRegistrationFragment newInstance() {
        return new EmailRegistrationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_signin, container, false);
        // ButterKnife.bind fills the @BindView fields and click handlers from this root view, so
        // it must run before any of those fields are used below.
        ButterKnife.bind(this, rootView);
        super.onCreateView(rootView);

        emailEdt.setImeActionLabel(getString(R.string.signin_submit), KeyEvent.KEYCODE_ENTER);
        emailEdt.setOnEditorActionListener((v, actionId, event) -> {
            // IME_NULL (0) is the action id reported for an Enter key rather than an IME action
            // button. Returning false leaves the default key handling in place. submit checks the
            // button state itself, so Enter on an empty field does nothing.
            if (actionId == EditorInfo.IME_NULL) {
                submit();
            }
            return false;
        });
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrorMessage();
                // The button is enabled exactly when the field holds at least one character, and
                // its background follows: "" gives rounded_btn_gray, "a" gives rounded_btn. Spaces
                // count as characters, so "  " enables the button, and submit then trims it to an
                // empty string.
                submitButton.setEnabled(emailEdt.getText().length() > 0);
                if (submitButton.isEnabled()) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_btn));
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.rounded_btn_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // setText fires onTextChanged above, so the prefilled session email also sets the initial
        // button state and background.
        emailEdt.setText(FokoSession.getInstance().getCurrentUserEmail());
        clearErrorMessage();

        // Opening the keyboard slides the logo 800 pixels up and, through fadeOutListener,
        // compacts the layout. Closing it restores the main links, the zero margin and the logo
        // position. The returned handle is kept in mKeyboardUnregistrar.
        mKeyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), isOpen -> {
            int imgLogoHeight = imgLogo.getHeight();
            if (isOpen) {
                clearErrorMessage();
                // setListener replaces any listener left on the view's single
                // ViewPropertyAnimator, so each direction installs its own listener.
                imgLogo.animate().translationY(-800f)
                        .setListener(fadeOutListener);
            } else {
                // Undoes the work of fadeOutListener: the main link row comes back, the alternate
                // row is gone, and the email container's top margin returns to 0.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mLinksMain.setVisibility(View.VISIBLE);
                mLinksAlt.setVisibility(View.GONE);
                params.setMargins(0, 0, 0, 0);
                mEmailContainer.setLayoutParams(params);
                imgLogo.animate().translationY(0f)
                        .setListener(fadeInListener);
            }
        });

        return rootView;
    }

    @Override
    public void hideLoadingIndicator() {
        super.hideLoadingIndicator();
        imgLogo.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadingIndicator() {
        // The logo is hidden while the loading indicator shows and comes back in
        // hideLoadingIndicator.
        super.showLoadingIndicator();
        imgLogo.setVisibility(View.GONE);
    }

    @OnClick(R.id.emailregistration_btn_submit)
    public void onSubmitClick() {
        submit();
    }

    private void submit() {

        // Covers the Enter-key path, which reaches submit without passing through the button.
        if (!submitButton.isEnabled()) {
            return;
        }

        clearErrorMessage();

        // Offline input stops here with an error, before the loading indicator is shown, so
        // nothing has to be hidden again.
        if (!FokoApplication.instance.isConnectedToNetwork()) {
            showErrorMessage(getString(R.string.error_no_connection));
            return;
        }

        showLoadingIndicator();
        String newEmail = emailEdt.getText().toString().trim();
        // AsyncExecutor runs the task off the main thread. If the task throws, a FokoAuthException
        // wrapping the throwable is posted instead, and it reaches
        // onEventMainThread(FokoAuthException).
        AsyncExecutor.builder()
                .failureEventType(FokoAuthException.class)
                .build()
                .execute(new FokoAuthSignupTask(getActivity(), newEmail));
    }

    public void onEventMainThread(FokoAuthSignupTask.CompleteEvent event) {
        // The loading indicator is hidden for both outcomes before the code branches.
        hideLoadingIndicator();

        if (event.isSuccess()) {
            Logger.i(EmailRegistrationFragment.TAG, "SUCCESS:" + event.getResponse().getId());
            hideKeyboard();

            // The email is read from the field again at response time and trimmed; the value
            // captured in submit is not used.
            FokoApplication.onSignup(
                event.getResponse().getId(),
                emailEdt.getText().toString().trim(),
                event.getResponse().getOnboardingType()
            );
            getRegistrationActivity().navigateAfterSignup();

        } else {
            if (event.getErrorResponse().getError() != null) {
                Logger.i(EmailRegistrationFragment.TAG, "ERROR:" + event.getErrorResponse().getError().getStatusCode() +
                        " - " + event.getErrorResponse().getError().getCode());
            }

            String msgError;
            // Known error codes are checked before isDisplayForced, so the server's forced message
            // is shown only for an error that is not SSO_REQUIRED, INVALID_EMAIL or PUBLIC_EMAIL.
            // With no error object at all, the generic error_registration text is used.
            if ((event.getErrorResponse().getError() != null)
                    && event.getErrorResponse().getError().isCode(AuthService.SignupErrorCodes.SSO_REQUIRED)) {
                Logger.i(EmailRegistrationFragment.TAG, "SSO!");
                // An SSO_REQUIRED answer whose details are not enforced and carry a user id is
                // handled as an existing user. Sign-up completes with onboarding type
                // "existingUser" and the SSO URL, and navigation proceeds as on success.
                if ((event.getErrorResponse().getError().getDetails() != null)
                        && (!event.getErrorResponse().getError().getDetails().isEnforced())
                        && (event.getErrorResponse().getError().getDetails().getUserId() != null)) {
                    hideKeyboard();

                    FokoApplication.onSignup(
                            event.getErrorResponse().getError().getDetails().getUserId(),
                            emailEdt.getText().toString().trim(),
                            "existingUser",
                            event.getErrorResponse().getError().getDetails().getSSOUrl()
                    );
                    getRegistrationActivity().navigateAfterSignup();

                    return;
                } else if ((event.getErrorResponse().getError().getDetails() != null)
                        && (event.getErrorResponse().getError().getDetails().getSSOUrl() != null)) {
                    // When the details give an SSO URL but fail the test above, for example when
                    // isEnforced is true, the URL opens in a web view and no error is shown.
                    loadSsoWebView(event.getErrorResponse().getError().getDetails().getSSOUrl());
                    return;
                } else {
                    // Reached when SSO is required but the details are null or carry no SSO URL.
                    msgError = getString(R.string.error_registration_sso_config);
                }
            } else if ((event.getErrorResponse().getError() != null)
                    && event.getErrorResponse().getError().isCode(AuthService.SignupErrorCodes.INVALID_EMAIL)) {
                msgError = getString(R.string.error_email_invalid);
            } else if ((event.getErrorResponse().getError() != null)
                    && event.getErrorResponse().getError().isCode(AuthService.SignupErrorCodes.PUBLIC_EMAIL)) {
                msgError = getString(R.string.error_email_personal);
            } else if ((event.getErrorResponse().getError() != null)
                    && event.getErrorResponse().getError().isDisplayForced()) {
                msgError = event.getErrorResponse().getError().getMessage();
            } else {
                msgError = getString(R.string.error_registration);
            }
            showErrorMessage(msgError);
            hideKeyboard();
        }
    }

    @Override
    public void onResume() {
        // ADJUST_RESIZE lets the window resize for the soft keyboard. The keyboard is then hidden,
        // so the screen resumes in its closed-keyboard layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        hideKeyboard();
        super.onResume();
    }

    @Override
    public void onEventMainThread(FokoAuthException event) {
        // Reached when the sign-up task throws. A fixed message is shown whatever the cause.
        hideLoadingIndicator();
        showErrorMessage("An Error has occured");
    }

    @OnClick({R.id.emailregistration_btn_support, R.id.emailregistration_btn_support_alt})
    public void onSupportClick() {
        clearErrorMessage();
        Intent contact = new Intent(getActivity(), SupportActivity.class);
        getActivity().startActivity(contact);
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @OnClick({R.id.emailregistration_btn_terms_conditions, R.id.emailregistration_btn_terms_conditions_alt})
    public void onTermsConditionsClick() {
        clearErrorMessage();
        Intent terms = new Intent(getActivity(), TermsAndConditionsActivity.class);
        getActivity().startActivity(terms);
        getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @OnClick(R.id.login_img_bkg)
    public void onBackgroundClick() {
        // If the keyboard was open, hiding it also fires the closed branch of the visibility
        // listener, which restores the logo and the main links.
        hideKeyboard();
    }

    /**
     * Installed when the keyboard opens. Its layout work runs at the start of the slide: a logo
     * 300 px tall gives the email container a top margin of 180. The logo is set GONE at once, so
     * the upward translation plays on a hidden view.
     */
    Animator.AnimatorListener fadeOutListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            double logo = imgLogo.getHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mLinksMain.setVisibility(View.GONE);
            mLinksAlt.setVisibility(View.VISIBLE);
            int marginVertical = (int) (logo * 0.6);
            params.setMargins(0, marginVertical, 0, 0);
            mEmailContainer.setLayoutParams(params);
            imgLogo.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Installed when the keyboard closes. The logo becomes visible as soon as it starts sliding
     * back to translation 0.
     */
    Animator.AnimatorListener fadeInListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            imgLogo.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
