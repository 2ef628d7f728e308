/*
 * Hosts the member list screen. It installs the bound toolbar as the action bar, titled "Members",
 * with the close icon in the up position. The up button closes the activity, and any other menu
 * item goes to the superclass.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.MemberFragment;

public class MemberActivity extends FokoActionBarActivity {
    public static final String TAG = "co.eldador.app.ui.activities.SearchActivity";

    @BindView(R.id.activity_toolbar) Toolbar activity_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_list);

        ButterKnife.bind(this);

        setSupportActionBar(activity_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Members");
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_nav_close);

        // The fragment is added on a fresh start only, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, MemberFragment.newInstance())
                    .commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the id the action bar gives the up or close button.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
