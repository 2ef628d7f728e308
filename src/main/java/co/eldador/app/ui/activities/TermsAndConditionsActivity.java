/*
 * Shows the terms and conditions by adding TermsAndConditionsFragment to its container on a fresh
 * start only; on recreation the fragment manager restores the fragment, so it is not added twice.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.TermsAndConditionsFragment;

public class TermsAndConditionsActivity extends FokoActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.terms_conditions_fragment_container, TermsAndConditionsFragment.newInstance())
                    .commit();
        }
    }
}
