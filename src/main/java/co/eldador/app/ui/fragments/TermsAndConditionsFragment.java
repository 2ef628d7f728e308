package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;

/**
 * Shows the terms of service in a WebView. The text ships with the app as an asset, so it reads
 * without a network.
 */
public class TermsAndConditionsFragment extends BaseFragment {

    /**
     * The terms page inside the app's assets.
     */
    private static final String TERMS_URL = "file:///android_asset/terms_and_conditions.html";

    @BindView(R.id.terms_conditions_text)
    WebView terms;

    public static TermsAndConditionsFragment newInstance() {
        return new TermsAndConditionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        ButterKnife.bind(this, view);

        // A restored WebView keeps its page and scroll position; only a fresh one loads.
        if (savedInstanceState == null || terms.restoreState(savedInstanceState) == null) {
            terms.loadUrl(TERMS_URL);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (terms != null) {
            terms.saveState(outState);
        }
    }
}
