/*
 * Shows ChangePasswordModalFragment alone and closes the activity when the modal closes or back is
 * pressed. The fragment is added with a back stack entry, so popping it and finishing happen
 * together.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.ChangePasswordModalFragment;

public class PasswordChangeActivity extends FokoActionBarActivity
                                    implements ChangePasswordModalFragment.CloseEventListener {
    @BindView(R.id.activity_toolbar) Toolbar activityToolbar;
    @BindView(R.id.modal_container) FrameLayout mModalContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ButterKnife.bind(this);
        setSupportActionBar(activityToolbar);

        // addToBackStack makes the fragment the single back stack entry that onCloseModal and
        // onBackPressed pop.
        if (null == savedInstanceState) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, ChangePasswordModalFragment.newInstance())
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * mLoadingOverlay comes from the superclass. Both overlays are hidden and the fragment popped
     * before finish, so nothing stays visible during the exit.
     */
    @Override
    public void onCloseModal() {
        mLoadingOverlay.setVisibility(View.GONE);
        mModalContainer.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
        finish();
    }

    @Override
    public void onBackPressed() {
        // With the fragment on the back stack, super pops that entry instead of closing, so finish
        // is needed to leave in one press.
        super.onBackPressed();
        finish();
    }
}
