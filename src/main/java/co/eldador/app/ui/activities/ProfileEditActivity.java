/*
 * Hosts ProfileEditFragment under a toolbar whose up arrow closes the screen. The fragment is
 * added only on a fresh start, because a restored activity gets its fragments back from the
 * fragment manager. The fragment receives the intent's userId extra, which is null when the extra
 * is absent.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.ProfileEditFragment;

public class ProfileEditActivity extends FokoActionBarActivity {
  private static final String TAG = "ProfileEditActivity";
  @BindView(R.id.activity_toolbar) Toolbar activity_toolbar;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fragment);
    ButterKnife.bind(this);

    setSupportActionBar(activity_toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getString(R.string.profile_edit_title));

    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container,
              ProfileEditFragment.newInstance(getIntent().getStringExtra("userId")))
          .commit();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up finishes the activity directly rather than going through back handling.
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
