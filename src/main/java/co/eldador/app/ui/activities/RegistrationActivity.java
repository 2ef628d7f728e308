package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthMagicLinkTask;
import co.eldador.app.tasks.FokoAuthRequestDemoTask;
import co.eldador.app.ui.fragments.CreateCommunityFragment;
import co.eldador.app.ui.fragments.EmailRegistrationFragment;
import co.eldador.app.ui.fragments.MagicLinkSentFragment;
import co.eldador.app.ui.fragments.PasswordFragment;
import co.eldador.app.ui.fragments.UserInfoFragment;
import co.eldador.app.ui.viewmodels.RegistrationViewModel;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.util.AsyncExecutor;

/**
 * Hosts the signup steps as fragments in one container. Every step after the email step is pushed
 * with the back stack name BACKSTACK_NAME, so navigateToStart can unwind all of them in one call.
 */
public class RegistrationActivity extends FokoActionBarActivity {

    public static final String NEW_USER_STATE = "newUserState";

    private static final String VIEW_MODEL = "VIEW_MODEL";
    private static final String TAG ="RegistrationActivity";
    private static final String BACKSTACK_NAME = "registration";

    private RegistrationViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);


        // Only on a fresh start. After recreation the fragment manager restores the fragments
        // itself, and the view model comes back from the instance state bundle.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.registration_fragment_container, EmailRegistrationFragment.newInstance())
                    .commit();

            // a signup already in progress continues at the matching step
            if (FokoSession.getInstance().getStatus() != null) {
                // The null check above is required because navigateAfterSignup calls equals on the
                // status.
                navigateAfterSignup();
            }

            // retrieve the saved registration state if any
            String json = RegistrationViewModel.getSavedModelState(this);
            // The draft in shared preferences outlives the process. saveViewModelState keeps it
            // only while the user is not authenticated.
            if (json != null) {
                mViewModel = RegistrationViewModel.fromSharedPrefs(json);
            }

            // no user state found, start a new registration
            if (mViewModel == null) {
                // Also covers a saved string that fromSharedPrefs turns into null.
                mViewModel = new RegistrationViewModel();
            }

        } else {
            // This is null if onSaveInstanceState had no view model to store.
            mViewModel = savedInstanceState.getParcelable(VIEW_MODEL);
        }
    }


    /**
     *
     * persistence of the view model
     *
     */

    //region persistence of the view model

    private void saveViewModelState() {
        // The draft is kept only while signed out. Once authenticated, or with no model, the
        // stored draft is cleared so the next registration starts empty.
        if (mViewModel != null && !FokoSession.getInstance().isAuthenticated()) {
            getViewModel().saveUserState(this);
        } else {
            RegistrationViewModel.clearUserState(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mViewModel != null) {
            outState.putParcelable(VIEW_MODEL, mViewModel);
        }

        // The model is written to both places: the bundle serves recreation, and preferences serve
        // a fresh start in onCreate.
        saveViewModelState();

        // call super after
        super.onSaveInstanceState(outState);
    }


    //endregion


    /**
     *
     * registration view navigation and state management
     *
     */

    //region registration view navigation and state management

    public void navigateAfterSignup() {

        // Precondition: the session status is not null. An unknown status is only logged and
        // leaves the current step showing.
        Fragment fragment = null;

        // existing users are sent to the password fragment to sign in
        if (FokoSession.getInstance().getStatus().equals("existingUser") ||
                FokoSession.getInstance().getStatus().equals("existingUserNoMagicLink")) {
            fragment = PasswordFragment.newInstance();

        // existing user with a magic link goes to the magic link view
        } else if (FokoSession.getInstance().getStatus().equals("existingUserMagicLink")) {
            fragment = MagicLinkSentFragment.newInstance();

        // new users fill in their user info first
        } else if (FokoSession.getInstance().getStatus().equals("newUserRequestDemo") ||
                FokoSession.getInstance().getStatus().equals("newUserWithCommunities") ||
                FokoSession.getInstance().getStatus().equals("newUserNoCommunities")) {

            fragment = UserInfoFragment.newInstance();

        } else {
            Logger.i(TAG, "navigateAfterSignup: Unknown session state: " + FokoSession.getInstance().getStatus());
        }

        if(null != fragment) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.registration_fragment_container, fragment)
                    .addToBackStack(BACKSTACK_NAME)
                    .commit();
        }
    }

    public void navigateToMagicLinkView() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.registration_fragment_container, MagicLinkSentFragment.newInstance())
                .addToBackStack(BACKSTACK_NAME)
                .commit();
    }

    public void navigateToStart() {
        // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the named entry is popped as well. Because every
        // step shares this name, the stack unwinds back to the email step.
        getSupportFragmentManager().popBackStack(BACKSTACK_NAME, 1);
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one step. With an empty stack the email step is showing, and the
        // activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // if we are at the first fragment of the registration validation flow, finish the activity
            finish();
        }
    }


    //endregion


    /**
     *
     * requests the demo to be sent as a background thread
     *
     */

    //region requests the demo to be sent as a background thread

    public void requestDemo() {
        // The task runs off the main thread. A failure reaches EventBus subscribers as a
        // FokoAuthException event instead of being thrown here.
        AsyncExecutor.builder()
                .failureEventType(FokoAuthException.class)
                .build()
                .execute(new FokoAuthRequestDemoTask(
                        this,
                        FokoSession.getInstance().getCurrentUserEmail(),
                        getViewModel().getFirstName(),
                        getViewModel().getLastName(),
                        getViewModel().getCompanyName(),
                        getViewModel().getPhoneNumber()
                ));
    }


    //endregion


    /**
     *
     * send magic link as a background thread
     *
     */

    // region send magic link as a background thread

    public void sendMagicLink() {
        FokoAuthMagicLinkTask task;
        // for new user with communities, we send form data as params
        if (FokoSession.getInstance().getStatus().equals("newUserWithCommunities")) {
            task = new FokoAuthMagicLinkTask(
                    this,
                    FokoSession.getInstance().getCurrentUserEmail(),
                    getViewModel().getFirstName(),
                    getViewModel().getLastName());

        } else {
            task = new FokoAuthMagicLinkTask();
        }

        AsyncExecutor.builder()
                .failureEventType(FokoAuthException.class)
                .build()
                .execute(task);
    }


    //endregion


    /**
     *
     * navigates to the create community screen
     *
     */

    //region navigates to the create community screen

    public void navigateToCreateCommunity () {

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.registration_fragment_container, CreateCommunityFragment.newInstance())
                .addToBackStack(BACKSTACK_NAME)
                .commit();
    }


    //endregion


    //region getter to expose the view model

    public RegistrationViewModel getViewModel() {
        // Null only when restoring from the bundle found no stored model.
        return mViewModel;
    }


    //endregion
}
