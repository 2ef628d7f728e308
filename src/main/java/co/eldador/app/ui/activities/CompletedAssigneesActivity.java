/*
 * Shows the completed assignees of one choice in a project step, passing the three ids from the
 * intent to a CompletedAssigneesFragment in the content layout. It also forwards successful photo
 * editor results to that fragment.
 */
package co.eldador.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.ui.fragments.CompletedAssigneesFragment;

public class CompletedAssigneesActivity extends FokoActionBarActivity {

    private Fragment mFragment;

    @BindView(R.id.activity_toolbar) Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_toolbar_content);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeAsUpIndicator(R.drawable.ic_nav_back);
            ab.setTitle(getResources().getString(R.string.completed_assignees));
        }

        // The "projectId", "projectStepId" and "projectStepChoiceId" extras are passed on
        // unchecked, so a missing extra reaches the fragment as null.
        mFragment = CompletedAssigneesFragment.newInstance(getIntent().getStringExtra("projectId"), getIntent().getStringExtra("projectStepId"), getIntent().getStringExtra("projectStepChoiceId"));
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_content_layout, mFragment).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result carrying the photo editor request code is forwarded; any other
        // result stops at super.
        if (resultCode == RESULT_OK && requestCode == PhotoEditor.REQUEST_CODE_PHOTO_EDITOR) {
            // The fragment is reached only through this activity, so without this forward it would
            // never receive the edited photo.
            if (mFragment != null) { mFragment.onActivityResult(requestCode, resultCode, data); }
        }
    }

}
