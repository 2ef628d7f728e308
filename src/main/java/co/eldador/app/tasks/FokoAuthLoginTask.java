/*
 * Performs one of four login flows against the auth service and announces the outcome as a
 * CompleteEvent on the event bus. Static builders fill different subsets of fields, and run picks
 * the request from which fields are set: team name first, then password with hash, then password
 * alone, then hash alone. A server error body with an error field becomes a failed event; any
 * other Retrofit failure is rethrown to the executor.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.ErrorResponse;
import co.eldador.app.fokoud.models.Installation;
import co.eldador.app.fokoud.models.LoginResponse;
import co.eldador.app.utilities.InstallationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import retrofit.RetrofitError;

public class FokoAuthLoginTask implements AsyncExecutor.RunnableEx {

    private final Context mContext;
    private final String mPassword;
    private final String mEmail;
    private final String mFirstName;
    private final String mLastName;
    private final String mTeamName;
    private final String mTeamURL;
    private final String mHash;
    /**
     * Only the hash-login builder sets this; it stays false otherwise and is read only in the
     * hash-only branch.
     */
    private boolean mIsMagic;

    private FokoAuthLoginTask(Context context, String password, String hash, boolean isMagic) {
        mContext = context;
        mPassword = password;
        mHash = hash;
        mEmail = null;
        mFirstName = null;
        mLastName = null;
        mTeamName = null;
        mTeamURL = null;
        mIsMagic = isMagic;
    }

    private FokoAuthLoginTask(Context context, String password, String hash) {
        mContext = context;
        mPassword = password;
        mHash = hash;

        mEmail = null;
        mFirstName = null;
        mLastName = null;
        mTeamName = null;
        mTeamURL = null;
    }

    /**
     * New-team constructor; when the team name is non-null, run takes the team branch, and
     * password and hash are null here anyway.
     */
    public FokoAuthLoginTask(Context context, String email, String firstName, String lastName, String teamName,
            String teamURL) {
        mContext = context;
        mPassword = null;
        mHash = null;

        mEmail = email;
        mFirstName = firstName;
        mLastName = lastName;
        mTeamName = teamName;
        mTeamURL = teamURL;
    }

    @Override
    public void run() throws Exception {
        AuthService service = RestAPIFactory.create(AuthService.class);
        LoginResponse response;
        try {
            Installation i = InstallationUtil.getInstallation(mContext);
            AuthService.LoginRequest request = null;
            // Order matters: a password reset supplies both password and hash, so it must be
            // tested before the password-only and hash-only branches.
            if (mTeamName != null) {
                request = AuthService.LoginRequest.buildLoginRequest(i.getId(), mEmail, mFirstName, mLastName, mTeamName,
                        mTeamURL);
            } else if (mPassword != null && mHash != null) {
                request = AuthService.LoginRequest.buildResetPasswordRequest(i.getId(), mHash, mPassword);
            } else if (mPassword != null) {
                // Password login takes the email from the current session, not from this task.
                String email = FokoSession.getInstance().getCurrentUserEmail();
                request = AuthService.LoginRequest.buildLoginRequest(i.getId(), email, mPassword);
            } else if (mHash != null) {
                request = AuthService.LoginRequest.buildLoginRequest(i.getId(), mHash, mIsMagic);
            }
            // Reached when a builder got null for both password and hash, or a new-team task had a
            // null team name; this exception is not a RetrofitError, so it escapes run.
            if (request == null) {
                throw new IllegalArgumentException("Unknown how to proceed when password and hash are both null.");
            }

            response = service.login(request);

            EventBus.getDefault().post(new CompleteEvent(response));

        } catch (RetrofitError error) {
            // A body that cannot be parsed, or has no error field, is treated as unexpected and
            // rethrown.
            ErrorResponse r = ErrorResponse.buildFromError(error);
            if (r != null && r.getError() != null) {
                EventBus.getDefault().post(new CompleteEvent(r));
            } else {
                throw error;
            }
        }
    }

    public static AsyncExecutor.RunnableEx buildHashLoginTask(Context context, String hash, boolean isMagic) {
        return new FokoAuthLoginTask(context, null, hash, isMagic);
    }

    public static AsyncExecutor.RunnableEx buildPasswordLoginTask(Context context, String password) {
        return new FokoAuthLoginTask(context, password, null);
    }

    public static AsyncExecutor.RunnableEx buildNewTeamLoginTask(Context context, String email, String firstName, String lastName, String teamName, String teamURL) {
        return new FokoAuthLoginTask(context, email, firstName, lastName, teamName, teamURL);
    }

    public static AsyncExecutor.RunnableEx buildPasswordResetLoginTask(Context context, String password, String hash) {
        return new FokoAuthLoginTask(context, password, hash);
    }

    /**
     * Success events carry the login response and failed ones the parsed error body; isSuccess
     * records which constructor built the event.
     */
    public class CompleteEvent {

        private LoginResponse mResponse = null;
        private ErrorResponse mErrorResponse = null;
        private final boolean mIsSuccess;

        public CompleteEvent(ErrorResponse errorResponse) {
            this.mErrorResponse = errorResponse;
            this.mIsSuccess = false;
        }

        public CompleteEvent(LoginResponse res) {
            mResponse = res;
            mIsSuccess = true;
        }

        public LoginResponse getResponse() {
            return mResponse;
        }

        public boolean isSuccess() {
            return mIsSuccess;
        }

        public ErrorResponse getErrorResponse() {
            return mErrorResponse;
        }
    }

}
