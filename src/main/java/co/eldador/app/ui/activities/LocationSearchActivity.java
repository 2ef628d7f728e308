/*
 * Hosts LocationSearchFragment, built from the "filePath" and "placeId" intent extras, and
 * forwards cancel, save and back presses to it. The mere presence of a "locationFilter" extra
 * switches the title to the filter-feed text.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.LocationSearchFragment;

public class LocationSearchActivity extends FokoActionBarActivity {

    private static final String TAG = "LocationSearchActivity";

    @BindView(R.id.location_activity_title)
    TextView mActivityTitle;
    /**
     * Set in both branches of onCreate, so the click and back handlers below can call into it
     * without a null check.
     */
    LocationSearchFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_search);
        ButterKnife.bind(this);

        // Only the extra's presence is tested; its value is ignored.
        if(getIntent().hasExtra("locationFilter")) {
            mActivityTitle.setText(getResources().getString(R.string.filter_feed));
        }
        if (savedInstanceState == null) {
            mFragment = LocationSearchFragment
                    .newInstance(
                            getIntent().getStringExtra("filePath"),
                            getIntent().getStringExtra("placeId"));
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, mFragment)
                    .commit();
        } else {
            // Recreated activity: pick up the fragment restored by the fragment manager
            mFragment = (LocationSearchFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }




    @OnClick(R.id.location_cancel)
    public void onCancelClick() {
        // The fragment hears the cancel first and the activity then finishes directly, without
        // going through onBackPressed.
        mFragment.onBackPressed();
        this.finish();
    }

    @OnClick(R.id.location_save)
    public void onSaveClick() {
        // Save leaves the activity open; any closing is up to the fragment.
        mFragment.onSaveClick();
    }

    @Override
    public void onBackPressed() {
        // The fragment reacts before the default back handling finishes the activity.
        mFragment.onBackPressed();
        super.onBackPressed();
    }
}
