/*
 * Retrofit interface for login, signup, magic-link and logout calls, plus the request bodies that
 * Gson turns into JSON. Each method runs synchronously on the calling thread, and Retrofit throws
 * RetrofitError on a network or HTTP failure. Login bodies can be built through the static
 * LoginRequest factories. Each subclass adds its own fields to the shared installationId, so the
 * JSON holds installationId plus, for example, email and password. Methods that return Response
 * get the raw HTTP response without conversion.
 */
package co.eldador.app.fokoud;

import co.eldador.app.fokoud.models.LoginResponse;
import co.eldador.app.fokoud.models.SalesMeta;
import co.eldador.app.fokoud.models.SignupResponse;
import co.eldador.app.utilities.DummyBody;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface AuthService {

    @POST("/users/login")
    LoginResponse login(@Body LoginRequest loginRequest);

    @POST("/users")
    SignupResponse signup(@Body SignupRequest signupRequest);

    /**
     * userId fills the path segment and the DummyBody gives the POST a body. Nothing is parsed
     * from the reply.
     */
    @POST("/users/{id}/sendMagicLink")
    Response sendMagicLink(@Path("id") String userId, @Body DummyBody body);

    @POST("/users/logout")
    Response logout(@Body DummyBody body);

    /**
     * Abstract, so only a subclass can be sent. Gson writes the fields of both the subclass and
     * this base.
     */
    @SuppressWarnings("FieldNamingConvention")
    abstract class LoginRequest {
        /**
         * Declared in the base, so every login body, whatever its subclass, serializes with
         * installationId next to the subclass fields.
         */
        String installationId;

        public LoginRequest(String installationId) {
            this.installationId = installationId;
        }

        public static LoginRequest buildLoginRequest(String installationId, String email, String password) {
            return new EmailPasswordLoginRequest(installationId, email, password);
        }

        /**
         * The overload is picked by the third argument's type. With a boolean,
         * buildLoginRequest(id, hash, true) gives a MagicLoginRequest that sends magicHash, and
         * false gives a FokodeLoginRequest that sends fokodeHash.
         */
        public static LoginRequest buildLoginRequest(String installationId, String hash, boolean isMagicLink) {
            if (isMagicLink) {
                return new MagicLoginRequest(installationId, hash);
            } else {
                return new FokodeLoginRequest(installationId, hash);
            }
        }

        /**
         * The names are nested in the JSON, giving installationId, email, profile with firstName
         * and lastName, and community with name and uniqueName.
         */
        public static LoginRequest buildLoginRequest(String installationId, String email, String firstName, String lastName, String communityName, String communityUniqueName) {
            return new NewTeamLoginRequest(installationId, email, firstName, lastName, communityName, communityUniqueName);
        }

        /**
         * Typed as LoginRequest, so it can be passed to login. The new password travels nested as
         * profile.password beside magicHash.
         */
        public static LoginRequest buildResetPasswordRequest(String installationId, String magicHash, String password) {
            return new ResetPasswordRequest(installationId, magicHash, password);
        }
    }

    class EmailPasswordLoginRequest extends LoginRequest {
        String email;
        String password;

        public EmailPasswordLoginRequest(String installationId, String email, String password) {
            super(installationId);
            this.email = email;
            this.password = password;
        }
    }

    class FokodeLoginRequest extends LoginRequest {
        String fokodeHash;

        public FokodeLoginRequest(String installationId, String fokodeHash) {
            super(installationId);
            this.fokodeHash = fokodeHash;
        }
    }

    class MagicLoginRequest extends LoginRequest {
        String magicHash;

        public MagicLoginRequest(String installationId, String magicHash) {
            super(installationId);
            this.magicHash = magicHash;
        }
    }

    /**
     * Unlike the other subclasses it has no password or hash; the person and team details are
     * grouped into two nested objects.
     */
    class NewTeamLoginRequest extends LoginRequest {
        String email;
        NewTeamProfile profile;
        NewTeamCommunity community;

        public NewTeamLoginRequest(String installationId, String email, String firstName, String lastName, String communityName, String communityUniqueName) {
            super(installationId);
            this.email= email;
            this.profile = new NewTeamProfile(firstName, lastName);
            this.community = new NewTeamCommunity(communityName, communityUniqueName);
        }

        /**
         * A non-static inner class, but Gson skips the synthetic outer-instance field, so only
         * firstName and lastName are written.
         */
        private class NewTeamProfile {
            String firstName;
            String lastName;

            public NewTeamProfile(String firstName, String lastName) {
                this.firstName = firstName;
                this.lastName = lastName;
            }
        }

        private class NewTeamCommunity {
            String name;
            String uniqueName;

            public NewTeamCommunity(String name, String uniqueName) {
                this.name = name;
                this.uniqueName = uniqueName;
            }
        }
    }

    /**
     * Reuses installationId from the base and puts the password under a nested profile object
     * instead of a top-level password field.
     */
    class ResetPasswordRequest extends LoginRequest {
        String magicHash;
        Profile profile;

        public ResetPasswordRequest(String installationId, String magicHash, String password) {
            super(installationId);
            this.magicHash = magicHash;
            this.profile = new Profile(password);
        }

        private class Profile {
            String password;

            public Profile(String password) {
                this.password = password;
            }
        }
    }

    /**
     * Fields left unset stay null. With the default converter Gson omits nulls, so the
     * two-argument form sends only installationId and email.
     */
    @SuppressWarnings("FieldNamingConvention")
    class SignupRequest {
        String installationId;
        String email;
        String firstName;
        String lastName;
        SalesMeta salesMeta;

        public SignupRequest(String installationId, String email) {
            this.installationId = installationId;
            this.email = email;
        }

        public SignupRequest(String installationId, String email, String firstName, String lastName) {
            this(installationId, email);
            this.firstName = firstName;
            this.lastName = lastName;
        }

        /**
         * Only this constructor creates salesMeta, filling it from company and countryCode; the
         * other two leave it null, so it is absent from their JSON.
         */
        public SignupRequest(String installationId, String email, String firstName, String lastName, String company, String countryCode) {
            this(installationId, email);
            this.firstName = firstName;
            this.lastName = lastName;
            this.salesMeta = new SalesMeta();
            this.salesMeta.setCompanyName(company);
            this.salesMeta.setPhoneNumber(countryCode);
        }
    }

    enum SignupErrorCodes {
        PUBLIC_EMAIL,
        SSO_REQUIRED,
        INVALID_EMAIL
    }

    enum LoginErrorCodes {
        INVALID_PASSWORD,
        TEAM_EXISTS,
        USER_BY_MAGIC_HASH_NOT_FOUND,
        LOGIN_FAILED
    }
}
