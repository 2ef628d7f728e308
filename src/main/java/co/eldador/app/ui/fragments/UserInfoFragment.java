/*
 * Collects the first and last name on the registration screen, plus company and phone for a demo
 * request, and writes each field into the registration activity's view model as the user types.
 * Per-field TextWatchers are attached when the view is created and removed when it is destroyed;
 * each copies its text into the model and recomputes whether Next is shown. Next checks
 * connectivity, shows the loading indicator and then, depending on the session status, requests a
 * demo, sends a magic link or moves on to community creation. A demo request's completion event
 * swaps the form for a thanks panel, and a keyboard listener hides the headline while the keyboard
 * is open.
 */
package co.eldador.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.tasks.FokoAuthRequestDemoTask;
import co.eldador.app.ui.activities.TermsAndConditionsActivity;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class UserInfoFragment extends BaseSignupFragment {

    @BindView(R.id.registration_userinfo_first_name)
    MaterialEditText fNameEdt;

    @BindView(R.id.registration_userinfo_last_name)
    MaterialEditText lNameEdt;

    @BindView(R.id.registration_userinfo_headline_email)
    TextView userEmailText;

    @BindView(R.id.registration_next)
    Button nextButton;

    @BindView(R.id.registration_back)
    ImageView mBackButton;

    @BindView(R.id.registration_userinfo_terms)
    TextView mTermsAndConditions;


    @BindView(R.id.headline_container)
    LinearLayout mHeadlineContainer;

    @BindView(R.id.text_container)
    LinearLayout mTextContainer;

    @BindView(R.id.registration_input)
    LinearLayout mRegistrationInput;

    @BindView(R.id.registration_thanks)
    LinearLayout mRegistrationThanks;

    @BindView(R.id.registration_learn_more)
    TextView mRegistrationLearnMore;

    @BindView(R.id.registration_userinfo_company_name)
    MaterialEditText mCompanyName;

    @BindView(R.id.registration_userinfo_phone_number)
    MaterialEditText mPhoneNumber;

    /**
     * Each watcher is created once per fragment instance and reused every time the view is
     * created; keeping the same references lets unApplyTextWatcher remove exactly the listeners
     * that were added.
     */
    private TextWatcher mFirstNameTextWatcher;

    private TextWatcher mLastNameTextWatcher;

    private TextWatcher mCompanyNameTextWatcher;

    private TextWatcher mPhoneNumberTextWatcher;

    public static UserInfoFragment newInstance() {
        return new UserInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View userinfoView = inflater.inflate(R.layout.fragment_registration_userinfo, container, false);
        ButterKnife.bind(this, userinfoView);

        // Company and phone inputs appear only for a demo request; the Next check ignores both of
        // them in every status.
        if (FokoSession.getInstance().getStatus().equals("newUserRequestDemo")) {
            mCompanyName.setVisibility(View.VISIBLE);
            mPhoneNumber.setVisibility(View.VISIBLE);
        } else {
            mCompanyName.setVisibility(View.GONE);
            mPhoneNumber.setVisibility(View.GONE);
        }
        // Watchers are attached before the names are restored, so the setText calls below also run
        // the watchers and write the same values back to the model.
        applyTextWatcher();
        fNameEdt.setText(getRegistrationActivity().getViewModel().getFirstName());
        lNameEdt.setText(getRegistrationActivity().getViewModel().getLastName());
        // Sets the initial button state from the model: hidden and disabled until both names are
        // non-empty.
        updateNextButtonVisibility();
        userEmailText.setText(FokoSession.getInstance().getCurrentUserEmail() + "?");

        // Captured for the keyboard lambda, which changes this fragment's containers.
        UserInfoFragment that = this;

        // Hide views when keyboard is visible
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The returned unregistrar is kept in the inherited mKeyboardUnregistrar field instead of
        // being discarded.
        mKeyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(
                getActivity(),
                isOpen -> {
                    if (isOpen) {
                        that.mTextContainer.setVisibility(View.GONE);
                        that.mHeadlineContainer.setVisibility(View.GONE);
                    } else {
                        that.mTextContainer.setVisibility(View.VISIBLE);
                        that.mHeadlineContainer.setVisibility(View.VISIBLE);
                    }
                });

        // The string resource holds HTML; LinkMovementMethod makes its links tappable instead of
        // plain text.
        mRegistrationLearnMore.setText(Html.fromHtml(getString(R.string.signup_demo_thanks_learn_more)));
        mRegistrationLearnMore.setMovementMethod(LinkMovementMethod.getInstance());

        return userinfoView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watchers from this view's inputs, so a view that is being torn down no
        // longer updates the model.
        unApplyTextWatcher();
    }

    @OnClick(R.id.registration_back)
    public void onBackClick(){
        // Saves the last name before going back; the first name is already in the model through
        // its watcher.
        this.getRegistrationActivity().getViewModel().setLastName(lNameEdt.getText().toString());
        this.getRegistrationActivity().onBackPressed();
    }

    private void updateFirstNameModel() {
        this.getRegistrationActivity().getViewModel().setFirstName(fNameEdt.getText().toString());
        updateNextButtonVisibility();
    }

    private void updateLastNameModel() {
       this.getRegistrationActivity().getViewModel().setLastName(lNameEdt.getText().toString());
        updateNextButtonVisibility();
    }

    private void updateCompanyNameModel() {
        getRegistrationActivity().getViewModel().setCompanyName(mCompanyName.getText().toString());
        updateNextButtonVisibility();
    }

    private void updatePhoneNumberModel() {
        getRegistrationActivity().getViewModel().setPhoneNumber(mPhoneNumber.getText().toString());
        updateNextButtonVisibility();
    }

    /**
     * Next requires non-empty first and last names in the model, and a null counts as empty. For
     * example, first "Ana" with an empty last name gives a hidden, disabled button, while one
     * character in each name shows it. Company and phone are never checked.
     */
    private void updateNextButtonVisibility() {
        if (this.getRegistrationActivity().getViewModel().getFirstName() == null || this.getRegistrationActivity().getViewModel().getFirstName().length() == 0
                || this.getRegistrationActivity().getViewModel().getLastName() == null || this.getRegistrationActivity().getViewModel().getLastName().length() == 0) {
            nextButton.setVisibility(View.GONE);
            nextButton.setEnabled(false);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        }
    }

    private void unApplyTextWatcher() {
        lNameEdt.removeTextChangedListener(mLastNameTextWatcher);
        fNameEdt.removeTextChangedListener(mFirstNameTextWatcher);
        mCompanyName.removeTextChangedListener(mCompanyNameTextWatcher);
        mPhoneNumber.removeTextChangedListener(mPhoneNumberTextWatcher);
    }

    private void applyTextWatcher() {
        if (mFirstNameTextWatcher == null) {
            mFirstNameTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateFirstNameModel();
                }
            };
        }

        if (mLastNameTextWatcher == null) {
            mLastNameTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateLastNameModel();
                }
            };
        }

        if(mCompanyNameTextWatcher == null){
            mCompanyNameTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                 updateCompanyNameModel();
                }
            };
        }

        if(mPhoneNumberTextWatcher == null){
            mPhoneNumberTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    updatePhoneNumberModel();
                }
            };
        }

        lNameEdt.addTextChangedListener(mLastNameTextWatcher);
        fNameEdt.addTextChangedListener(mFirstNameTextWatcher);
        mCompanyName.addTextChangedListener(mCompanyNameTextWatcher);
        mPhoneNumber.addTextChangedListener(mPhoneNumberTextWatcher);
    }

    @OnClick(R.id.registration_next)
    public void onNextClick() {
        // Returns early if a click arrives while the button is disabled.
        if(!nextButton.isEnabled()){
            return;
        }
        hideKeyboard();
        clearErrorMessage();

        // When offline, an error is shown and no request starts, so the loading indicator is not
        // turned on.
        if(!FokoApplication.instance.isConnectedToNetwork()){
            showErrorMessage(getString(R.string.error_no_connection));
            return;
        }

        showLoadingIndicator();
        // Save last name
        this.getRegistrationActivity().getViewModel().setLastName(lNameEdt.getText().toString());

        // The session status picks the next step: a demo request, a magic link for a user with
        // communities, or community creation for a user without any.
        if (FokoSession.getInstance().getStatus().equals("newUserRequestDemo")) {

            getRegistrationActivity().requestDemo();

        } else if(FokoSession.getInstance().getStatus().equals("newUserWithCommunities")) {
            getRegistrationActivity().sendMagicLink();

        } else if(FokoSession.getInstance().getStatus().equals("newUserNoCommunities")) {
            getRegistrationActivity().navigateToCreateCommunity();
        }


    }

    @OnClick(R.id.content_area)
    public void onBackgroundClick() {
        // Tapping outside the inputs dismisses the keyboard, and the visibility listener then
        // brings the headline back.
        hideKeyboard();
    }

    @OnClick(R.id.registration_userinfo_terms)
    public void onTermsClicked() {
        clearErrorMessage();
        // Opens the terms screen over this one with a fade-in and fade-out instead of the default
        // transition.
        Intent termsAndConditionsIntent = new Intent(getActivity(), TermsAndConditionsActivity.class);
        getActivity().startActivity(termsAndConditionsIntent);
        getActivity().overridePendingTransition(co.eldador.app.R.anim.abc_fade_in, co.eldador.app.R.anim.abc_fade_out);
    }

    /**
     * Handles completion of the demo request: hides the indicator and, when the request
     * succeeded, swaps the input form for the thanks panel.
     */
    public void onEventMainThread(FokoAuthRequestDemoTask.CompleteEvent event) {
        hideLoadingIndicator();
        // On failure the input form stays visible so the user can try again.
        if (!event.isSuccess()) {
            showErrorMessage(getString(R.string.error_registration));
            return;
        }

        mRegistrationInput.setVisibility(View.GONE);
        mRegistrationThanks.setVisibility(View.VISIBLE);
    }

}
