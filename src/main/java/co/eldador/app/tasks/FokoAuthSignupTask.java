/*
 * Signs up by email for this installation and posts a CompleteEvent holding either the signup
 * response or the server's parsed error.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.ErrorResponse;
import co.eldador.app.fokoud.models.Installation;
import co.eldador.app.fokoud.models.SignupResponse;
import co.eldador.app.utilities.InstallationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import retrofit.RetrofitError;

public class FokoAuthSignupTask implements AsyncExecutor.RunnableEx {

    private final Context mContext;
    private final String mEmail;

    public FokoAuthSignupTask(Context context, String email) {
        mContext = context;
        mEmail = email;
    }

    @Override
    public void run() throws Exception {
        // The installation is read outside the try block, so any failure there propagates directly
        // instead of becoming an event.
        Installation i = InstallationUtil.getInstallation(mContext);
        AuthService service = RestAPIFactory.create(AuthService.class);
        SignupResponse response;
        try {
            response = service.signup(new AuthService.SignupRequest(i.getId(), mEmail));

            EventBus.getDefault().post(new CompleteEvent(response));
        } catch (RetrofitError error) {
            // Only server errors with a parsable error field become a failed event; every other
            // Retrofit error is rethrown.
            ErrorResponse r = ErrorResponse.buildFromError(error);
            if (r != null && r.getError() != null) {
                EventBus.getDefault().post(new CompleteEvent(r));
            } else {
                throw error;
            }
        }
    }

    /**
     * Response and error response are set by different constructors; check isSuccess before
     * reading either.
     */
    public class CompleteEvent {
        private SignupResponse mResponse = null;

        private ErrorResponse mErrorResponse = null;
        private final boolean mIsSuccess;

        public CompleteEvent(ErrorResponse errorResponse) {
            this.mErrorResponse = errorResponse;
            this.mIsSuccess = false;
        }

        public CompleteEvent(SignupResponse res) {
            mResponse = res;
            mIsSuccess = true;
        }

        public SignupResponse getResponse() {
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
