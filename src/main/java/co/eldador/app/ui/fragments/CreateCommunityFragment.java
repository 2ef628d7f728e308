/*
 * A registration step where the user names a new team and its URL; both are checked for allowed
 * characters, then a new-team login task is submitted in the background. The registration
 * activity's view model holds the shared state. onCreateView fills in a default name and URL from
 * the session email when they are missing, copies them into the fields and validates them once.
 * Two text watchers store each edit in the view model, and each name edit also rewrites the URL.
 * The validators toggle the error text and the Next button. onNextClick needs an enabled button
 * and a network connection. On a login error, a team that already exists sends the user to the
 * magic-link view.
 */
package co.eldador.app.ui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import co.eldador.app.ui.viewcomponents.StaticTextDrawable;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.util.AsyncExecutor;

public class CreateCommunityFragment extends BaseSignupFragment {
    private static final String TAG = "CreateCommunityFragment";

    @BindView(R.id.registration_createcommunity_headline)
    TextView mUserFirstName;
    @BindView(R.id.registration_createcommunity_name)
    MaterialEditText txtTeamName;
    @BindView(R.id.registration_createcommunity_url)
    MaterialEditText txtTeamURL;
    @BindView(R.id.registration_next)
    Button nextButton;
    @BindView(R.id.registration_createcommunity_headline_container)
    LinearLayout mHeadlineContainer;

    /**
     * The last character that isNameValid rejected, shown in the error message; it is written only
     * when a check fails.
     */
    char mInvalidCharacter;

    public static Fragment newInstance() {
        Fragment f = new CreateCommunityFragment();
        return f;
    }

    public CreateCommunityFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration_createcommunity, container, false);
        ButterKnife.bind(this, v);

        // Defaults are built from the session email only when the view model has no value, so a
        // name or URL already stored there is kept.
        if (getRegistrationActivity().getViewModel().getTeamURL() == null) {
            getRegistrationActivity().getViewModel().buildDefaultTeamURL(FokoSession.getInstance().getCurrentUserEmail());
        }

        if (getRegistrationActivity().getViewModel().getTeamName() == null) {
            getRegistrationActivity().getViewModel().buildDefaultTeamName(FokoSession.getInstance().getCurrentUserEmail());
        }

        mUserFirstName.setText(getActivity().getResources().getString(R.string.signup_congrats_you, getRegistrationActivity().getViewModel().getFirstName()));
        // The text is set before any watcher is added, so no watcher fires here; the next two
        // calls validate the initial values by hand.
        txtTeamName.setText(getRegistrationActivity().getViewModel().getTeamName().trim());
        txtTeamURL.setText(getRegistrationActivity().getViewModel().getTeamURL().trim());

        onTeamNameChange(txtTeamName.getText().toString());
        onTeamURLChange(txtTeamURL.getText().toString());

        // Show the domain suffix inside the URL field
        float fontSize = getActivity().getResources().getDimension(R.dimen.abc_text_size_medium_material);
        Drawable domainDrawable  = new StaticTextDrawable(getActivity().getResources().getString(R.string.signup_foko_domain), (int)fontSize);
        txtTeamURL.setCompoundDrawablesWithIntrinsicBounds(null, null, domainDrawable, null);
        txtTeamURL.setCompoundDrawablePadding((int) getActivity().getResources().getDimension(R.dimen.domain_left_padding));

        txtTeamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // For example, typing "My Team" sets the URL field to "my-team".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every name edit overwrites the URL with the name lowercased and trimmed, with
                // '-' for each space, which names allow and URLs do not. That fires the URL
                // watcher, and any manual URL edit is lost.
                txtTeamURL.setText(s.toString().toLowerCase().trim().replace(' ', '-'));
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is detached around setText so the trimming does not re-enter this
                // callback. setText moves the cursor, so it is put back at the end. For example,
                // "ab " becomes "ab" with the cursor at 2. This only happens when the trimmed
                // text is not empty.
                txtTeamName.removeTextChangedListener(this);
                txtTeamName.setText(s.toString().trim());
                txtTeamName.addTextChangedListener(this);
                if(s.toString().trim().length() > 0) txtTeamName.setSelection(s.toString().trim().length());

                onTeamNameChange(s.toString());
            }
        });

        txtTeamURL.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /* empty */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The URL is validated on every change, and again in afterTextChanged once the
                // text has been trimmed.
                onTeamURLChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This uses the same detach, trim and reattach steps as the name field, so
                // trimming does not fire this watcher again.
                txtTeamURL.removeTextChangedListener(this);
                txtTeamURL.setText(s.toString().trim());
                txtTeamURL.addTextChangedListener(this);
                if(s.toString().trim().length() > 0) txtTeamURL.setSelection(s.toString().trim().length());

                onTeamURLChange(s.toString());
            }
        });

        // Both fields hide the headline while they have focus and show it again when focus leaves.
        txtTeamName.setOnFocusChangeListener((fieldView, hasFocus) -> {
            if (hasFocus) {
                mHeadlineContainer.setVisibility(View.GONE);
            } else {
                mHeadlineContainer.setVisibility(View.VISIBLE);
            }
        });

        txtTeamURL.setOnFocusChangeListener((fieldView, hasFocus) -> {
            if (hasFocus) {
                mHeadlineContainer.setVisibility(View.GONE);
            } else {
                mHeadlineContainer.setVisibility(View.VISIBLE);
            }
        });

        updateNextButtonStatus();

        return v;
    }

    /**
     * A failing check hides Next and shows the rejected character; a passing check hides the error
     * and lets updateNextButtonStatus decide about Next. In both cases the view model's URL is
     * then set to newText.
     */
    private void onTeamURLChange(String newText) {
        if (isNameValid(getRegistrationActivity().getViewModel().getTeamURL(), false)) {
            errorContainer.setVisibility(View.GONE);
            updateNextButtonStatus();
        } else {
            nextButton.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            errorTxt.setText(getActivity().getResources().getString(R.string.error_invalid_character, mInvalidCharacter));
        }
        getRegistrationActivity().getViewModel().setTeamURL(newText);
    }

    /**
     * A name edit has just rewritten the URL, so a valid name shows Next only with a valid URL.
     */
    private void onTeamNameChange(String newText) {
        // The name check allows spaces but the URL check does not: "My Team" passes as a name,
        // while a URL containing a space fails on ' '.
        if (isNameValid(newText, true) && isNameValid(getRegistrationActivity().getViewModel().getTeamURL(), false)) {
            errorContainer.setVisibility(View.GONE);
            updateNextButtonStatus();
        } else {
            nextButton.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
            errorTxt.setText(getActivity().getResources().getString(R.string.error_invalid_character, mInvalidCharacter));
        }
        getRegistrationActivity().getViewModel().setTeamName(newText);
    }

    private void updateNextButtonStatus() {
        // Next is shown and enabled only when both stored values are non-null and non-empty;
        // character validity is not checked again here.
        if (getRegistrationActivity().getViewModel().getTeamName() != null &&
                getRegistrationActivity().getViewModel().getTeamURL() != null &&
                getRegistrationActivity().getViewModel().getTeamName().length() != 0 &&
                getRegistrationActivity().getViewModel().getTeamURL().length() != 0 ) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        } else {
            nextButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
        }
    }

    @OnClick(R.id.registration_back)
    public void onBackClick() {
        getRegistrationActivity().onBackPressed();
    }

    @OnClick(R.id.registration_next)
    public void onNextClick() {
        // Nothing starts while Next is disabled. Otherwise old errors are cleared before the
        // connectivity check, so only the new error, if any, is shown.
        if (! nextButton.isEnabled()) return;

        clearErrorMessage();

        if (! FokoApplication.instance.isConnectedToNetwork()) {
            showErrorMessage(getString(R.string.error_no_connection));
            return;
        }

        // Launch task to sign up
        showLoadingIndicator();

        // Every team and user value comes from the view model, which the watchers update on each
        // edit of the fields.
        AsyncExecutor.RunnableEx task = FokoAuthLoginTask.buildNewTeamLoginTask(getActivity(),
                FokoSession.getInstance().getCurrentUserEmail(),
                getRegistrationActivity().getViewModel().getFirstName(),
                getRegistrationActivity().getViewModel().getLastName(),
                getRegistrationActivity().getViewModel().getTeamName(),
                getRegistrationActivity().getViewModel().getTeamURL());
        // An exception thrown by the task is posted as a FokoAuthException event rather than being
        // thrown here.
        AsyncExecutor.builder()
                .failureEventType(FokoAuthException.class)
                .build()
                .execute(task);
    }

    @OnClick(R.id.content_area)
    public void onBackgroundClick() {
        hideKeyboard();
    }

    @Override
    protected void onLoginError(FokoAuthLoginTask.CompleteEvent event) {
        // The base handling runs first, then there are three outcomes. A TEAM_EXISTS error code
        // sends the user to the magic-link view and shows no message. An error flagged for forced
        // display shows its own message. Anything else, including a missing error object, shows
        // the generic registration error.
        super.onLoginError(event);

        String errorMessage;

        if (event.getErrorResponse().getError() != null && event.getErrorResponse().getError().isCode(AuthService.LoginErrorCodes.TEAM_EXISTS)) {
            getRegistrationActivity().navigateToMagicLinkView();
            errorMessage = null;
        } else if (event.getErrorResponse().getError() != null && event.getErrorResponse().getError().isDisplayForced()) {
            errorMessage = event.getErrorResponse().getError().getMessage();
        } else {
            errorMessage = getString(R.string.error_registration);
        }

        if (errorMessage != null) {
            showErrorMessage(errorMessage);
        }
    }

    /**
     * Scans str and stops at the first disallowed character, recording it in mInvalidCharacter.
     * Letters, digits (any script, per Character.isLetterOrDigit), '-' and '_' are always allowed,
     * and spaces only for team names. For example, "my team" is valid as a name, but as a URL it
     * fails with ' ' recorded. An empty string is valid.
     */
    public boolean isNameValid(String str, boolean isTeamName) {
        boolean valid = true;
        if (isTeamName) {
            for (char c: str.toCharArray()) {
                if (!Character.isLetterOrDigit(c) && c != '-' && c != '_' && c != ' ') {
                    valid = false;
                    mInvalidCharacter = c;
                    break;
                }
            }
        } else {
            for (char c: str.toCharArray()) {
                if (!Character.isLetterOrDigit(c) && c != '-' && c != '_') {
                    valid = false;
                    mInvalidCharacter = c;
                    break;
                }
            }
        }
        return valid;
    }
}
