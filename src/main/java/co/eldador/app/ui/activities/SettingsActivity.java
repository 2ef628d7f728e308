/*
 * Hosts the settings screen. onCreate sets up the toolbar and adds the settings fragment once, and
 * a change-password modal can be shown over it in a separate container. onChangePasswordClick
 * reveals mLoadingOverlay and the modal container and pushes the modal onto the back stack;
 * onCloseModal and the back button hide both views and pop it. Those two views are therefore kept
 * visible only while the modal entry is on the back stack.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.ChangePasswordModalFragment;
import co.eldador.app.ui.fragments.SettingsFragment;

/**
 * Implements the modal's close listener so the password fragment can ask this activity to dismiss
 * it.
 */
public class SettingsActivity extends FokoActionBarActivity implements ChangePasswordModalFragment.CloseEventListener {

    @BindView(R.id.modal_container) FrameLayout mModalContainer;
    @BindView(R.id.activity_toolbar) Toolbar activityToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment);

        ButterKnife.bind(this);

        setSupportActionBar(activityToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, SettingsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow closes the whole screen directly rather than popping an open
                // modal.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // In this class only the password modal is pushed onto the back stack, so the overlay and
        // container are hidden before super pops that entry.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            mLoadingOverlay.setVisibility(View.GONE);
            mModalContainer.setVisibility(View.GONE);
        }
        super.onBackPressed();
    }

    @Override
    public void onCloseModal() {
        mLoadingOverlay.setVisibility(View.GONE);
        mModalContainer.setVisibility(View.GONE);

        // Popping removes the modal added with addToBackStack(null) and returns to the settings
        // fragment underneath.
        getSupportFragmentManager().popBackStack();
    }

    public void onChangePasswordClick() {
        mLoadingOverlay.setVisibility(View.VISIBLE);
        mModalContainer.setVisibility(View.VISIBLE);

        // Calling replace on the modal container leaves the settings fragment in
        // fragment_container untouched.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.modal_container, ChangePasswordModalFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }
}
