/*
 * Hosts InboxFragment under a toolbar with a close icon and the inbox title; the close icon
 * finishes the activity.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.InboxFragment;

public class InboxActivity extends FokoActionBarActivity {

    public static final String TAG = "co.eldador.app.ui.activities.InboxActivity";

    @BindView(R.id.activity_toolbar)
    Toolbar activity_toolbar;

    private InboxFragment inboxFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_basic);
        ButterKnife.bind(this);
        setSupportActionBar(activity_toolbar);

        // Safe to dereference because setSupportActionBar has just installed the bound toolbar as
        // the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nav_close);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.inbox_action_bar_title);

        // Only first creation adds the fragment; after recreation the fragment manager restores
        // the existing one, and adding again would show two.
        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, InboxFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the close icon; finish returns to whichever screen started the
        // inbox.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
