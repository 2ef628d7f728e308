/*
 * Wraps a service call defined by subclasses in go() and reports its outcome to an optional
 * Notifier. run() checks connectivity first: with a network, go() runs and a non-null result goes
 * to notifySuccess; without one, a snackbar is shown when the context is an Activity and an error
 * is reported. A RetrofitError thrown by go() is caught in run(), and the error body, if it parses
 * as ErrorResponse, is turned into the error code sent to notifyError. Only RetrofitError is
 * caught, so other runtime exceptions from go() leave run() unhandled.
 */
package co.eldador.app.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import co.eldador.app.R;
import co.eldador.app.dao.Notifier;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import retrofit.RetrofitError;

/*
 * For wrapping calls to services, ie retrofit service endpoints, in go(), and passing
 * the return value to a notifier method so that a consumer of the api is simply notified
 * of the return value or a raised error.
 */
public abstract class Task implements Runnable {
    public static final String TAG = Task.class.getName();

    protected Notifier notifier;
    protected Context context;
    protected ContentResolver resolver;

    public Task(Notifier notifier, Context context) {
        this.notifier = notifier;
        this.context = context;
        // The resolver is read once here, so subclasses can use it without calling into the
        // context again.
        this.resolver = context.getContentResolver();
    }

    /*
     * To be overridden
     */
    public abstract Object go();

    public static class Null extends Task {
        public Null() {
            super(null, null);
        }

        @Override
        public Object go() {
            return null;
        }
    }

    protected void checkedRun() {
        if ( connectedToNetwork() ) {
            Object result = go();
            // A null result is treated as nothing to report, so notifySuccess never receives null.
            if ((notifier != null) && (result != null)) {
                notifier.notifySuccess(result);
            }
        } else {
            showSnackbar();

            if (notifier != null) {
                // The notifier receives a plain Exception here rather than a RetrofitError,
                // because no request was made.
                Exception exception = new Exception("no network connection");
                notifier.notifyError(exception);
            }
        }
    }

    @Override
    public void run() {
        try {
            checkedRun();
        } catch (RetrofitError error) {
            handleRetrofitError(error);
        }
    }

    protected void handleRetrofitError(RetrofitError error) {
        Log.d(TAG, "handleRetrofitError", error);

        // Null means the body could not be read as ErrorResponse; the raw RetrofitError is then
        // passed on instead.
        ErrorResponse errorResponse = ErrorResponse.buildFromError(error);

        if (notifier != null) {
            if (errorResponse != null) {
                Object toNotify = errorResponse.getValueForNotifier();

                // If the parsed body has a null error or a null code, nothing is sent to the
                // notifier at all.
                if (toNotify != null) {
                    notifier.notifyError(toNotify);
                }
            } else {
                notifier.notifyError(error);
            }
        }
    }

    public static boolean connectedToNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected; a network still connecting
        // counts as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    protected boolean connectedToNetwork() {
        return connectedToNetwork(context);
    }

    public static class ErrorResponse {
        public Error error = new Error();

        /*
         * If an exception is found, it returns null.
         */
        public static ErrorResponse buildFromError(RetrofitError error) {
            ErrorResponse res = null;

            try {
                // Any exception thrown while converting the body is logged and swallowed, leaving
                // res as null.
                res = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            } catch (Exception e) {
                Log.d(TAG, "could not parse error", e);
            }
            return res;
        }

        public Object getValueForNotifier() {
            if (error != null) {
                // Only the code string is passed to the notifier; name, message and statusCode are
                // not forwarded.
                return error.code;
            } else {
                return null;
            }
        }
    }

    public static class Error {
        /**
         * These strings and zero are the values a new Error holds before anything assigns its
         * fields.
         */
        public String name = "<uninitialized-name>";
        public String message = "<uninitialized-message>";
        public String code = "<uninitialized-code>";
        public int statusCode = 0;
    }

    private void showSnackbar() {

        // args are effectively final so we can pass them to a lambda wrapping a runnable
        final Task task = this;

        // Ensure the snackbar is only shown when the context is an activity
        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            final String snackbarMessage = activity.getResources().getString(R.string.error_no_connection);

            // The snackbar must be shown on the UI thread, while run() may be executing on a
            // background thread.
            activity.runOnUiThread( () -> {
                    SnackbarManager.show(
                            Snackbar.with(task.context)
                                .text(snackbarMessage)
                                .textColorResource(R.color.red)
                            );
            });
        }
    }
}
