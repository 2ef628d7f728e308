package co.eldador.app.fokoud.models;

import android.util.Log;

import co.eldador.app.fokoud.AuthService;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Parsed error body of a failed Retrofit call.
 */
public class ErrorResponse {

    private static final String TAG = "ErrorResponse";
	Error error;

    public Error getError() {
        return error;
    }
    
    /**
     * Returns null when the body cannot be read as an ErrorResponse. The exception is only logged
     * at debug level, so callers must check for null.
     */
    public static ErrorResponse buildFromError(RetrofitError error){
        try{
            return (ErrorResponse) error.getBodyAs(ErrorResponse.class);
        } catch(Exception e){
                Log.d(TAG, "could not parse error", e);
        }
        return null;
    }


    public static class Error{
    	List<Cause> causes;
    	ErrorDetails details;
        String code;
    	String message;
    	String name;
    	int status;
    	int statusCode;
    	Boolean isDisplayForced = false;

        /**
         * Error details or null if not present.
         *
         * @return the details
         */
        public ErrorDetails getDetails() {
            return details;
        }

        public String getCode() {
            return code;
        }

        public String getMessage(){
            return message;
        }

        public int getStatusCode(){
            return statusCode;
        }

        /**
         * Case-insensitive match against the enum's toString. Gives false when this error has no
         * code. A null argument throws NullPointerException.
         */
        public boolean isCode(AuthService.SignupErrorCodes code) {
            if (this.code == null)
                return false;
            return this.code.toLowerCase().equals(code.toString().toLowerCase());
        }

        public boolean isCode(AuthService.LoginErrorCodes code) {
            if (this.code == null)
                return false;
            return this.code.toLowerCase().equals(code.toString().toLowerCase());
        }

        /**
         * Defaults to false. The field is unboxed here, so a null value would throw
         * NullPointerException.
         */
        public boolean isDisplayForced(){
            return isDisplayForced;
        }
        
        public List<Error.Cause> getCauses() {
        	return causes;
        }
        
        public class Cause {
        	String message;
        	String code;
        	String messages;

            /**
             * Falls back to the plural field when message is absent. Returns null when both are
             * absent.
             */
            public String getMessage() {
                return (message == null)?messages:message;
            }

            public String getCode() {
                return code;
            }
        }

        /**
         * Holder class for error details segment.
         */
        public static class ErrorDetails {

            Boolean enforced = false;
            String id;
            String ssoUrl;
            String userId;

            /**
             * The affected service id or null if not present.
             *
             * @return the service id
             */
            public String getId() {
                return id;
            }

            /**
             * The SSO Url for the affected service if present.
             *
             * @return the SSO URL or null if not present
             */
            public String getSSOUrl() {
                return ssoUrl;
            }

            /**
             * A flag indicating SSO is enforced or not.
             *
             * @return true if SSO is enforced; false if enforced is not present in the response.
             */
            public Boolean isEnforced() {
                return enforced;
            }

            /**
             * The user id of the corresponding user if applicable.
             *
             * @return the user id
             */
            public String getUserId() {
                return userId;
            }
        }
    }

}
