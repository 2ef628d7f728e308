/*
 * Sign-up screen shown after a magic link has been sent: it displays the current session email and
 * offers a back button and a try-again button, both of which delegate to the registration
 * activity.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;

public class MagicLinkSentFragment extends BaseSignupFragment {
    @BindView(R.id.signin_email_textview)
    TextView txtEmail;

    public static Fragment newInstance() {
        MagicLinkSentFragment fragment = new MagicLinkSentFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_magiclink, container, false);
        ButterKnife.bind(this, view);

        // The email is read from the session once, when the view is created.
        txtEmail.setText(FokoSession.getInstance().getCurrentUserEmail());

        return view;
    }

    @OnClick(R.id.registration_back)
    public void onBackClick() {
        getRegistrationActivity().onBackPressed();
    }

    @OnClick(R.id.registration_tryagain)
    public void onTryAgainClick() {
        // Try again returns to the start of registration rather than going back one step.
        getRegistrationActivity().navigateToStart();
    }
}
