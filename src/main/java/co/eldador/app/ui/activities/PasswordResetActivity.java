package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.PasswordResetFragment;

/**
 * Hands the launch intent to PasswordResetFragment, which is added on a fresh start only; after
 * recreation the fragment manager restores it.
 */
public class PasswordResetActivity extends FokoActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordreset);

        if (savedInstanceState == null) {
            Fragment fragment = PasswordResetFragment.newInstance(getIntent());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
