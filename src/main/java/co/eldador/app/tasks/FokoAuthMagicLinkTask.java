/*
 * Either resends a magic link to the signed-in user or signs up a new user by email and name,
 * chosen by whether a context was supplied, then reports the result on the event bus.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.ErrorResponse;
import co.eldador.app.fokoud.models.Installation;
import co.eldador.app.utilities.DummyBody;
import co.eldador.app.utilities.InstallationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import retrofit.RetrofitError;

public class FokoAuthMagicLinkTask implements AsyncExecutor.RunnableEx {

    private Context mContext;
    private String mEmail;
    private String mFirstName;
    private String mLastName;

    /**
     * With no context, run takes the magic-link branch for the current session user.
     */
    public FokoAuthMagicLinkTask() {

    }

    public FokoAuthMagicLinkTask(Context context, String email, String firstName, String lastName) {
        mContext = context;
        mEmail = email;
        mFirstName = firstName;
        mLastName = lastName;
    }

    @Override
    public void run() throws Exception {
        AuthService service = RestAPIFactory.create(AuthService.class);
        try {
            // The null context acts as the mode switch; the email and name fields are unused in
            // this branch.
            if (mContext == null) {
                service.sendMagicLink(FokoSession.getInstance().getCurrentUserId(), new DummyBody());
            } else {
                Installation i = InstallationUtil.getInstallation(mContext);
                service.signup(new AuthService.SignupRequest(i.getId(), mEmail, mFirstName, mLastName));
            }

            EventBus.getDefault().post(new CompleteEvent());
        } catch (RetrofitError error) {
            // Server errors with a parsable error field become a failed event; other Retrofit
            // failures are rethrown.
            ErrorResponse r = ErrorResponse.buildFromError(error);
            if (r != null && r.getError() != null) {
                EventBus.getDefault().post(new CompleteEvent(r));
            } else {
                throw error;
            }
        }
    }

    /**
     * Built without arguments for success, or with the parsed error body for failure.
     */
    public class CompleteEvent {

        private ErrorResponse mErrorResponse = null;
        private final boolean mIsSuccess;

        public CompleteEvent() {
            mIsSuccess = true;
        }

        public CompleteEvent(ErrorResponse errorResponse) {
            this.mErrorResponse = errorResponse;
            this.mIsSuccess = false;
        }

        public boolean isSuccess() {
            return mIsSuccess;
        }

        public ErrorResponse getErrorResponse() {
            return mErrorResponse;
        }
    }
}
