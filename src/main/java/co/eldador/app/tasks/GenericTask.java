/*
 * Holds shared error types for tasks: a parsed error body from Retrofit failures and an event
 * wrapping any throwable, with helpers that pull out the server's message.
 */
package co.eldador.app.tasks;

import android.util.Log;

import co.eldador.app.utilities.Logger;

import retrofit.RetrofitError;

/**
 * Generic error holders and common error related functions for tasks.
 */

@SuppressWarnings("unused")
public class GenericTask {

    protected static final String TAG = "Generic Exception";

    public static class ErrorResponse {
        public Error error;

        public ErrorResponse() {
            error = new Error();
        }

        /**
         * Returns null when the body cannot be read as this type; the parse failure is only logged
         * at debug level.
         */
        public static ErrorResponse buildFromError(RetrofitError error) {

            ErrorResponse errorResponse = null;
            try {
                errorResponse = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            } catch (Exception e) {
                Log.d(TAG, "could not parse error", e);
            }
            return errorResponse;
        }
    }

    public static class Error {
        private static final int FILE_TOO_LARGE = 413;
        public String name;
        public String message;
        public String code;
        public int statusCode;

        /**
         * Placeholder values fill each field until something assigns it; statusCode starts at 0.
         */
        public Error() {
            name = "<uninitialized-name>";
            message = "<uninitialized-message>";
            code = "<uninitialized-code>";
            statusCode = 0;
        }

        /**
         * Compares against HTTP 413, the Payload Too Large status.
         */
        public boolean isFileTooLargeError() {
            return statusCode == FILE_TOO_LARGE;
        }
    }

    public static class ExceptionEvent {
        private Throwable error;

        /**
         * Every event logs its throwable on creation, under this class's canonical name.
         */
        public ExceptionEvent(Throwable t) {
            this.error = t;
            Logger.e(getClass().getCanonicalName(), error);
        }

        public Throwable getError() {
            return error;
        }

        /**
         * Requires the held error to be a RetrofitError whose body parses; otherwise the cast or
         * the field access throws.
         */
        public void printMessage() {

            ErrorResponse res = ErrorResponse.buildFromError((RetrofitError) error);
            Logger.i("ExceptionEvent", String.format("Error Code: %d, Message: %s", res.error.statusCode,
                    res.error.message));
        }

        /**
         * Null or non-Retrofit errors yield null, and each call parses the body again.
         */
        public ErrorResponse getErrorResponse() {
            if (error != null) {
                if (error instanceof RetrofitError) {
                    return ErrorResponse.buildFromError((RetrofitError) error);
                }
            }
            return null;
        }

        /**
         * Parses the body up to three times, once per getErrorResponse call.
         */
        public boolean hasErrorMessage() {
            return (getErrorResponse() != null && getErrorResponse().error != null &&
                    getErrorResponse().error.message != null);
        }

        /**
         * Call only after hasErrorMessage returns true; otherwise getErrorResponse may return
         * null.
         */
        public String getErrorMessage() {
            return getErrorResponse().error.message;
        }
    }
}
