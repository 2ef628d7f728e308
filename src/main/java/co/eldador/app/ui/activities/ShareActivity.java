/*
 * Hosts the share flow in one ShareFragment and routes toolbar events to it. The close icon, the
 * back button, the title touch target and the Next text all call into the fragment, and the
 * fragment calls back setTitle, setCaretVisibility and setPhotoSelectorNextVisibility to change
 * the toolbar. onCreate passes the launching intent's extras to the fragment and keeps a reference
 * to it, which is looked up again after recreation. Successful results from the photo editor are
 * forwarded to the fragment.
 */
package co.eldador.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.ui.fragments.ShareFragment;

public class ShareActivity extends FokoActionBarActivity {

    /**
     * Every toolbar and back handler uses this reference without a null check, so it must be set
     * in onCreate before any click or back event arrives.
     */
    private ShareFragment mShareFragment;
    @BindView(R.id.activity_toolbar) Toolbar activity_toolbar;
    @BindView(R.id.activity_toolbar_next) TextView mPhotoSelectorNext;
    @BindView(R.id.activity_toolbar_title) TextView mActivityToolbarTitle;

    @BindView(R.id.activity_title_caret) ImageView mActivityCaret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_fragment);

        ButterKnife.bind(this);

        setSupportActionBar(activity_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The up indicator is replaced with a close icon, and the built-in title is hidden so the
        // custom title view is used instead.
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_nav_close));

        Intent intent = getIntent();
        Bundle args = intent.getExtras();

        if (savedInstanceState == null) {
            // The extras bundle can be null when the intent carries none; it is passed to
            // newInstance unchanged.
            mShareFragment = ShareFragment.newInstance(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, mShareFragment)
                    .commit();
        } else {
            // After recreation the fragment manager has already restored the fragment into the
            // container, so the reference is recovered rather than a new fragment being created.
            mShareFragment = (ShareFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are considered, and only photo editor results are forwarded;
        // cancelled results and other request codes stop after super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoEditor.REQUEST_CODE_PHOTO_EDITOR:
                    if (mShareFragment != null) {
                        mShareFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home icon lets the fragment handle the close. Its return value is ignored,
                // so the activity does not finish here by itself.
                mShareFragment.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the fragment returns true; false means the
        // fragment consumed the press.
        if (mShareFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    // region Photo Stuff

    @OnClick(R.id.activity_toolbar_title_touch_target)
    public void onTitleClick() {
        mShareFragment.onTitleClick();
    }

    @OnClick(R.id.activity_toolbar_next)
    public void onPhotoSelectorNextClick() {
        mShareFragment.onPhotoSelectorNextClick();
    }

    public void setCaretVisibility(boolean visible) {
        mActivityCaret.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPhotoSelectorNextVisibility(boolean visible) {
        // Shorthand that shows or hides the button and always leaves it enabled.
        setPhotoSelectorNextVisibility(visible, true);
    }

    public void setPhotoSelectorNextVisibility(boolean visible, boolean enabled) {
        mPhotoSelectorNext.setVisibility(visible ? View.VISIBLE : View.GONE);
        mPhotoSelectorNext.setEnabled(enabled);

        // A disabled Next is dimmed to half opacity and an enabled one is drawn fully opaque, so
        // its state is visible while it is shown.
        if (enabled) {
            mPhotoSelectorNext.setAlpha(Float.valueOf("1.0"));
        } else {
            mPhotoSelectorNext.setAlpha(Float.valueOf("0.5"));
        }

    }

    /**
     * Takes a String, so this is an overload separate from Activity.setTitle(CharSequence); it
     * writes only into the custom toolbar title view.
     */
    public void setTitle(String title) {
        mActivityToolbarTitle.setText(title);
    }

    // endregion
}
