/*
 * Shows a modal form for changing the signed-in user's password. The done button sends the old and
 * new values to the user service on a background thread. The outcome comes back through the
 * default EventBus as either a completion event, which carries a parsed error response when the
 * server rejects the change, or a PasswordChangeException failure event. Both handlers run on the
 * main thread and hide the host's loading indicator; on success the modal closes, otherwise an
 * error text is shown. The host activity must implement CloseEventListener and be the activity
 * type returned by getFokoActivity, since both are reached by casting getActivity().
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.fokoud.models.ErrorResponse;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.interfaces.PasswordResetView;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.PasswordResetUtility;

import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

import retrofit.RetrofitError;

public class ChangePasswordModalFragment extends Fragment implements PasswordResetView {
    private static final String TAG = "ChangePasswordModalFragment";

    /**
     * These views are assigned when ButterKnife.bind runs in onCreateView, and they stay null
     * until then.
     */
    @BindView(R.id.password_change_old_password) MaterialEditText mOldPassword;
    @BindView(R.id.password_change_new_password) MaterialEditText mNewPassword;
    @BindView(R.id.password_change_confirm) MaterialEditText mPasswordConfirm;
    @BindView(R.id.password_change_done) Button mDoneButton;
    @BindView(R.id.password_change_error) TextView mErrorMessage;

    /**
     * The host activity, cast in onCreateView. onCloseClick delegates to it, so the modal itself
     * removes nothing; the listener decides how to close.
     */
    CloseEventListener mCloseEventListener;
    /**
     * Set when the change succeeds after the state was saved; the modal then closes on resume.
     */
    private boolean mClosePending;

    public interface CloseEventListener {
        void onCloseModal();
    }

    public static ChangePasswordModalFragment newInstance() {
        ChangePasswordModalFragment fragment = new ChangePasswordModalFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Throws ClassCastException if the host activity does not implement CloseEventListener.
        mCloseEventListener = (CloseEventListener) getActivity();

        final View v = inflater.inflate(R.layout.fragment_passwordreset_modal, container, false);
        // Binding must come before the validation helper is created, because the getters it can
        // call return the bound fields only after this line.
        ButterKnife.bind(this, v);

        // wires up validation of the password fields
        new PasswordResetUtility(this, getActivity());

        return v;
    }

    protected FokoActionBarActivity getFokoActivity() {
        return (FokoActionBarActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered from resume until the view is destroyed, so a result posted while the
        // fragment is paused is still delivered and hides the loading indicator.
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard avoids a second registration when resume runs again without onDestroyView
            // in between, since EventBus rejects registering the same subscriber twice.
            EventBus.getDefault().register(this);
        }
        // This completes a close that onEventMainThread deferred while the state was saved. The
        // flag is cleared first so the close happens once.
        if (mClosePending) {
            mClosePending = false;
            onCloseClick();
            closeKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops results from reaching a fragment whose views are gone, because
        // both handlers touch mErrorMessage.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Both the cancel control and the modal's root view route here.
     */
    @OnClick({R.id.password_change_cancel, R.id.password_reset_modal} )
    public void onCloseClick() {
        mCloseEventListener.onCloseModal();
    }

    @OnClick(R.id.password_change_done)
    public void onSubmitClick() {

        // Ignores a submit while the done button is disabled; the button is exposed to the
        // validation helper through getNextButton.
        if (!mDoneButton.isEnabled() ) {
            return;
        }

        clearPasswordErrorMessage();

        // When offline, the error shows at once and no loading indicator is started, so nothing
        // needs hiding later.
        if (!FokoApplication.instance.isConnectedToNetwork()) {
            showPasswordErrorMessage(getString(R.string.error_no_connection));
            return;
        }

        getFokoActivity().showLoadingIndicator();

        // The text is read on the main thread before the task starts, so the background lambda
        // never touches the views.
        final String oldPassword = mOldPassword.getText().toString();
        final String newPassword = mNewPassword.getText().toString();
        // Captured so the lambda can build the inner PasswordChangeCompleteEvent with self.new.
        final ChangePasswordModalFragment self = this;

        // run in async mode
        AsyncExecutor.builder()
                .failureEventType(PasswordChangeException.class)
                .build()
                .execute(() -> {
                    // try to change the password
                    try {
                        // Runs on an AsyncExecutor background thread. Any exception escaping this
                        // block, including the rethrown RetrofitError, is posted as a
                        // PasswordChangeException because of the failureEventType set above.
                        final UserService userService = RestAPIFactory.create(UserService.class);
                        final User.Password passwordParams =
                                new User.Password(oldPassword, newPassword);
                        // The request targets the session's current user id. Reaching the next
                        // line means the call returned without a RetrofitError, which counts as
                        // success.
                        userService.updatePassword(FokoSession.getInstance().getCurrentUserId(), passwordParams);

                        // return success
                        EventBus.getDefault().post(self.new PasswordChangeCompleteEvent());

                    } catch (RetrofitError ex) {
                        // work back to the status code by parsing the message
                        ErrorResponse error = ErrorResponse.buildFromError(ex);

                        // could we parse the error status?
                        if ((error != null) && (error.getError() != null)) {
                            // return the parsed error response
                            EventBus.getDefault().post(
                                    self.new PasswordChangeCompleteEvent(error));
                        } else {
                            // no, just rethrow the exception and finish with failure
                            throw ex;
                        }
                    }
                });
    }

    /**
     * A null error response means success: a short centered toast appears and the modal closes, or
     * the close is deferred to onResume through mClosePending when isStateSaved() is true.
     * Otherwise the text shown is the first cause's message if causes has at least one entry, else
     * the error's own message, else the generic password-change string. For example, a response
     * with two causes shows only the first.
     */
    public void onEventMainThread(PasswordChangeCompleteEvent event) {
        getFokoActivity().hideLoadingIndicator();

        if (event.getErrorResponse() == null) {
            // Everything went smoothly, show a cheerful toast message.
            Toast toast = Toast.makeText(getActivity(), "Password changed.", Toast.LENGTH_SHORT);
            // Places the toast in the middle of the screen instead of the default bottom position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // Popping the modal throws once the state is saved, so it waits for onResume.
            if (isStateSaved()) {
                mClosePending = true;
            } else {
                onCloseClick();
                closeKeyboard();
            }
        } else {
            Logger.i(TAG, event.getErrorResponse().getError().getCode());
            if (event.getErrorResponse().getError() == null) {
                showPasswordErrorMessage(getString(R.string.error_password_change));
            } else {
                List<ErrorResponse.Error.Cause> causes =
                        event.getErrorResponse().getError().getCauses();
                if ( (causes != null) && (causes.size() >= 1) ) {
                    showPasswordErrorMessage(causes.get(0).getMessage());
                } else {
                    // With no causes, the error's top-level message is shown, falling back to the
                    // generic string when that message is null.
                    String message = event.getErrorResponse().getError().getMessage();
                    if (message == null) {
                        showPasswordErrorMessage(getString(R.string.error_password_change));
                    } else {
                        showPasswordErrorMessage(message);
                    }
                }
            }
        }
    }

    /**
     * Receives the event AsyncExecutor posts for any exception from the task, including a
     * RetrofitError whose body could not be parsed into an error. Only the generic message is
     * shown in that case.
     */
    public void onEventMainThread(PasswordChangeException event) {
        getFokoActivity().hideLoadingIndicator();
        showPasswordErrorMessage(getString(R.string.error_password_change));
    }

    /**
     * Needs the fragment to be attached and the view to be bound, since it reads getActivity() and
     * takes the window token from mNewPassword.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mNewPassword.getWindowToken(), 0);
    }

    @Override
    public void clearPasswordErrorMessage() {
        // Cleared at the start of each submit so that a previous failure's text does not sit next
        // to a new attempt.
        mErrorMessage.setText("");
    }

    @Override
    public void showPasswordErrorMessage(String message) {
        mErrorMessage.setText(message);
    }

    /**
     * These getters give the validation helper the bound fields, and they return null before
     * onCreateView binds them.
     */
    @Override public EditText getOldPasswordView() {
        return mOldPassword;
    }

    @Override
    public EditText getNewPasswordView() {
        return mNewPassword;
    }

    @Override
    public EditText getPasswordConfirmView() {
        return mPasswordConfirm;
    }

    @Override
    public Button getNextButton() {
        return mDoneButton;
    }

    /**
     * Non-static, so it can only be built from a fragment instance. A null mErrorResponse, as left
     * by the no-argument constructor, marks success.
     */
    private class PasswordChangeCompleteEvent {
        private ErrorResponse mErrorResponse = null;

        public PasswordChangeCompleteEvent(ErrorResponse errorResponse) {
            this.mErrorResponse = errorResponse;
        }

        public PasswordChangeCompleteEvent() {
        }

        public ErrorResponse getErrorResponse() {
            return this.mErrorResponse;
        }
    }

    /**
     * An exception event indicating failure to change the password.
     */
    public static class PasswordChangeException extends GenericTask.ExceptionEvent {
        /**
         * AsyncExecutor needs a constructor that takes a Throwable so it can build this failure
         * event from the thrown exception.
         */
        public PasswordChangeException(Throwable e) {
            super(e);
        }
    }

}
