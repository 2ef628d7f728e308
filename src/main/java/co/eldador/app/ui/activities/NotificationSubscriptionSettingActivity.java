/*
 * Settings screen that installs the bound toolbar as the action bar with an up arrow and the
 * app-settings title. It then shows NotificationSubscriptionSettingFragment. It uses
 * getFragmentManager, the platform manager rather than the support one, so that fragment must be a
 * platform Fragment.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.NotificationSubscriptionSettingFragment;

public class NotificationSubscriptionSettingActivity extends FokoActionBarActivity {

    @BindView(R.id.activity_toolbar) Toolbar activityToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_basic);

        ButterKnife.bind(this);

        setSupportActionBar(activityToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.setting_title_app_settings));

        // Runs on a fresh start only, since a recreated activity gets its fragment back from the
        // manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new NotificationSubscriptionSettingFragment())
                    .commit();
        }
    }
}
