package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.NewDirectMessageFragment;

/**
 * Picks the people of a new direct message in NewDirectMessageFragment. The fragment finishes
 * this screen with RESULT_OK and the "channelId" of the message; up cancels.
 */
public class NewDirectMessageActivity extends FokoActionBarActivity {

    @BindView(R.id.activity_toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_close);
            actionBar.setTitle(R.string.new_message);
        }

        // After recreation the fragment manager restores the fragment with its selection.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, NewDirectMessageFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
