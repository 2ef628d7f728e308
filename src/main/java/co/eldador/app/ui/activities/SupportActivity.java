/*
 * Shows the contact-support screen. onCreate sets the basic fragment layout, binds the toolbar,
 * makes it the action bar with a close icon and a title, and adds a SupportFragment on a first
 * start only.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.SupportFragment;

/**
 * Hosts SupportFragment, where the user sends a question to support. The fragment closes the
 * screen once the question is sent.
 */
public class SupportActivity extends FokoActionBarActivity {

    @BindView(R.id.activity_toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_basic);
        // This must follow setContentView, since the toolbar is looked up in the layout just set.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_close);
            actionBar.setTitle(R.string.settings_support_contact);
        }

        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SupportFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes the screen without setting a result.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
