/*
 * Lets the user edit a profile's first name, last name, role and bio. The view model is restored
 * from saved state or built from the user found by the userId argument, and its values fill the
 * four text fields when the view is created. A menu check item is shown once a name edit leaves
 * both names non-blank. Choosing it copies the trimmed texts into the view model and the stored
 * User, then saves. Between onResume and onPause the fragment listens on the EventBus, and it
 * closes its activity with RESULT_OK when an update for the same user id arrives.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.User;
import co.eldador.app.events.UserUpdatedEvent;
import co.eldador.app.ui.viewmodels.ProfileInfoViewModel;

import de.greenrobot.event.EventBus;

public class ProfileEditFragment extends BaseFragment implements TextWatcher {

    /**
     * Holds the edited values and the user id; it is the state written to and read back from the
     * "viewModel" key when the fragment is recreated.
     */
    private ProfileInfoViewModel mProfileInfoViewModel;

    /**
     * Null until onCreateOptionsMenu runs, which is why onTextChanged checks it before use.
     */
    private MenuItem mNextButton;

    @BindView(R.id.profile_edit_firstname)
    TextView firstnameEditTxt;
    @BindView(R.id.profile_edit_lastname)
    TextView lastnameEditTxt;
    @BindView(R.id.profile_edit_role)
    TextView roleEditTxt;
    @BindView(R.id.profile_edit_bio)
    TextView bioEditTxt;

    /**
     * Stores userId in the arguments, which onCreate reads only when there is no saved state.
     */
    public static ProfileEditFragment newInstance(String userId) {
        ProfileEditFragment profileEditFragment = new ProfileEditFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        profileEditFragment.setArguments(bundle);
        return profileEditFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Saved state takes precedence over arguments, so in-progress edits survive recreation
        // instead of being reloaded through the content resolver.
        if (savedInstanceState != null) {
            mProfileInfoViewModel = savedInstanceState.getParcelable("viewModel");
        }
        else {
            // load from arguments
            mProfileInfoViewModel = new ProfileInfoViewModel();

            // get user
            String userId = getArguments().getString("userId");
            // With a null userId or no matching user, the view model is left without a user set.
            if (userId != null) {
                User me = User.getUserWithId(userId, getActivity().getApplicationContext().getContentResolver());
                if (me != null)
                    mProfileInfoViewModel.setUser(getActivity(), me);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_profile_info_edit, container, false);
        ButterKnife.bind(this, v);

        // initialize data
        firstnameEditTxt.setText(mProfileInfoViewModel.getFirstName());
        lastnameEditTxt.setText(mProfileInfoViewModel.getLastName());
        roleEditTxt.setText(mProfileInfoViewModel.getRole());
        bioEditTxt.setText(mProfileInfoViewModel.getBio());

        // Only the two name fields are watched because they alone decide whether the check item is
        // visible; role and bio edits never change it.
        firstnameEditTxt.addTextChangedListener(this);
        lastnameEditTxt.addTextChangedListener(this);

        return v;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mNextButton == null) {
            return;
        }
        // Trimming makes whitespace-only input count as empty: a first name of "  " keeps the item
        // hidden, while " Ann " with a non-blank last name shows it.
        if (!firstnameEditTxt.getText().toString().trim().isEmpty() && !lastnameEditTxt.getText().toString().trim().isEmpty()) {
            mNextButton.setVisible(true);
        }
        else {
            mNextButton.setVisible(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile_edit, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // CHECK button
        mNextButton = menu.findItem(R.id.action_approve_edit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_approve_edit) {
            // Every value is trimmed before it is stored, so " Ann " becomes "Ann".
            mProfileInfoViewModel.setFirstName(firstnameEditTxt.getText().toString().trim());
            mProfileInfoViewModel.setLastName(lastnameEditTxt.getText().toString().trim());
            mProfileInfoViewModel.setRole(roleEditTxt.getText().toString().trim());
            mProfileInfoViewModel.setBio(bioEditTxt.getText().toString().trim());
            mProfileInfoViewModel.setIsEditing(false);

            // The user is looked up again by id. If that lookup returns null, nothing is saved,
            // but the click is still reported as handled.
            final User me = User.getUserWithId(mProfileInfoViewModel.getUserId(), getActivity().getApplicationContext().getContentResolver());
            if (me != null){
                // save into data base
                showLoadingIndicator();
                me.setFirstName(mProfileInfoViewModel.getFirstName());
                me.setLastName(mProfileInfoViewModel.getLastName());
                me.setRole(mProfileInfoViewModel.getRole());
                me.setBio(mProfileInfoViewModel.getBio());
                // Nothing here closes the screen; that happens in onEventMainThread.
                me.save(getActivity().getApplicationContext());
            }

            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("viewModel", mProfileInfoViewModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only while resumed, so an update posted while it is paused is
        // not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus runs onEventMainThread handlers on the main thread, which is why the activity can
     * be finished here directly. An event with no user, or for another user id, is ignored.
     */
    public void onEventMainThread(UserUpdatedEvent evt) {
        if (evt.getUser() != null) {
            if (evt.getUser().getId().equals(mProfileInfoViewModel.getUserId())) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
