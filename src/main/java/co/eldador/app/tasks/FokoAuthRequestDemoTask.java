/*
 * Submits a demo request as a signup carrying company name and phone number, tagged with this
 * installation's id, and reports success or a server error on the event bus.
 */
package co.eldador.app.tasks;

import android.content.Context;

import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.ErrorResponse;
import co.eldador.app.fokoud.models.Installation;
import co.eldador.app.utilities.InstallationUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import retrofit.RetrofitError;

public class FokoAuthRequestDemoTask implements AsyncExecutor.RunnableEx {

    private Context mContext;
    private String mEmail;
    private String mFirstName;
    private String mLastName;
    private String mCompanyName;
    private String mPhoneNumber;

    public FokoAuthRequestDemoTask(Context context, String email, String firstName, String lastName, String companyName, String phoneNumber) {
        mContext = context;
        mEmail = email;
        mFirstName = firstName;
        mLastName = lastName;
        mCompanyName = companyName;
        mPhoneNumber = phoneNumber;
    }

    @Override
    public void run() throws Exception {
        AuthService service = RestAPIFactory.create(AuthService.class);
        try {
            // With a null context nothing is sent, yet a success event is still posted below.
            if (mContext != null) {
                Installation i = InstallationUtil.getInstallation(mContext);
                // Uses the six-argument signup request, unlike the email-only signup task.
                service.signup(new AuthService.SignupRequest(i.getId(), mEmail, mFirstName, mLastName, mCompanyName, mPhoneNumber));
            }

            EventBus.getDefault().post(new CompleteEvent());
        } catch (RetrofitError error) {
            // A Retrofit failure whose body parses to an error becomes a failed event; otherwise
            // the original error is rethrown to the executor.
            ErrorResponse r = ErrorResponse.buildFromError(error);
            if (r != null && r.getError() != null) {
                EventBus.getDefault().post(new CompleteEvent(r));
            } else {
                throw error;
            }
        }
    }

    /**
     * isSuccess is true only for the no-argument constructor, and the error response is null in
     * that case.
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
