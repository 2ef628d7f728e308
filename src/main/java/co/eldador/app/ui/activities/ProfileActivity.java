/*
 * Shows the profile of one user, picked by the "userId" intent extra, in a ProfileFragment.
 * onCreate inflates the layout, binds the toolbar and makes it the action bar, titles the bar from
 * the session or the local user record, and then adds the fragment on a first start only. The up
 * button just finishes the screen.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.User;
import co.eldador.app.ui.fragments.ProfileFragment;

/**
 * Shows the profile of the user in the "userId" extra in ProfileFragment; the current user's own
 * profile is titled "My profile".
 */
public class ProfileActivity extends FokoActionBarActivity {

    @BindView(R.id.activity_toolbar)
    Toolbar activity_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_basic);
        // Binding needs the layout set just above; the toolbar field stays null until this call.
        ButterKnife.bind(this);
        setSupportActionBar(activity_toolbar);

        // This is null when the intent carries no such extra, and it is passed on unchanged to the
        // fragment.
        String userId = getIntent().getStringExtra("userId");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
            // Checking userId first keeps equals from being called on null; a null id falls to the
            // lookup branch.
            if (userId != null && userId.equals(FokoSession.getInstance().getCurrentUserId())) {
                actionBar.setTitle(R.string.settings_profile_myprofile);
            } else {
                User user = User.getUserWithId(userId, getContentResolver());
                // A user not found leaves the title null, so the bar shows no name.
                actionBar.setTitle(user != null ? user.getFullName() : null);
            }
        }

        // The camera (109) and gallery (108) results go to the fragment that started them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, ProfileFragment.newInstance(userId))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
