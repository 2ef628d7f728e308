/*
 * Opens one binder's task list: it reads the "binderId" extra, takes the binder's name from the
 * session's current community as the toolbar title, and places a MyTasksFragment for that id in
 * the content layout.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.ui.fragments.MyTasksFragment;

public class BinderActivity extends FokoActionBarActivity {

    private Fragment mFragment;

    @BindView(R.id.activity_toolbar) Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_toolbar_content);
        // Binding must follow setContentView, because the toolbar is looked up in the layout just
        // inflated.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        String binderId = getIntent().getStringExtra("binderId");
        Binder binder = FokoSession.getInstance().getCurrentCommunity().getBinder(binderId);

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_nav_back);
            // The binder is used only here, so its name is read only when an action bar exists.
            ab.setTitle(binder.getName());
        }

        // The fragment gets the raw extra again rather than the looked-up binder, so it works from
        // the id alone.
        mFragment = MyTasksFragment.newInstance(getIntent().getStringExtra("binderId"));
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_content_layout, mFragment).commit();
    }

}
