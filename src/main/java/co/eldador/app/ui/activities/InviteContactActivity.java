/*
 * Shows InviteContactFragment once the app may read contacts. Below Android M the permission is
 * granted at install and the fragment loads at once; otherwise it is requested and loaded from
 * onRequestPermissionsResult if granted. Contact selections reported by the fragment's listener
 * are toggled back into the fragment. Both up and back play the same slide-out animation.
 */
package co.eldador.app.ui.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.InviteContactFragment;
import co.eldador.app.utilities.Logger;

public class InviteContactActivity extends FokoActionBarActivity implements InviteContactFragment.OnContactsInteractionListener{


    @BindView(R.id.activity_toolbar)
    Toolbar activity_toolbar;

    private InviteContactFragment mFragment;

    /**
     * Matched in onRequestPermissionsResult; differs from the 200 the base class uses for
     * location.
     */
    private static final int REQUEST_READ_CONTACTS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_list);
        ButterKnife.bind(this);

        setSupportActionBar(activity_toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Invite Contacts");

        // On recreation nothing is added here; the fragment already added is fetched back into
        // mFragment.
        if (savedInstanceState == null) {
            // When permission is still pending nothing is added now; the result callback adds the
            // fragment.
            if(mayRequestContacts()){
                loadInviteContactsFragment();
            }
        } else {
            // Recovers the fragment restored by the fragment manager so contact selections still
            // reach it.
            mFragment = (InviteContactFragment) getFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    private void loadInviteContactsFragment(){
        mFragment = InviteContactFragment.newInstance();
        getFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mFragment)
                .commit();
    }

    /**
     * true means the fragment may load now; false means a permission request is in flight.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super is not called, so the base class's handling of request code 200 does not run on
        // this screen; a denial adds no fragment.
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
               loadInviteContactsFragment();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            // Called right after finish so the closing uses pull_in_left for the screen below and
            // push_out_right for this one.
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onContactSelected(String contactName) {
        Logger.i("SELECTED:"+contactName.toString());
        // mFragment is null until the contacts permission has been granted, and then the selection
        // is dropped.
        if(mFragment != null)mFragment.toggleContactSelection(contactName);
    }
}
