/*
 * Builds Retrofit service proxies that share one setup. That setup is a Gson converter with a
 * fixed date pattern and Member subtype handling, an OkHttp client with 15-second connect, read
 * and write timeouts, and an interceptor that stamps every request with a User-Agent and, when the
 * session is authenticated, an Authorization token. The short overloads fill in the default log
 * level and null handling, then hand off to the two full create methods. Each call builds a fresh
 * RestAdapter.
 */
package co.eldador.app.fokoud;

import android.util.Log;

import co.eldador.app.BuildConstants;
import co.eldador.app.FokoSession;
import co.eldador.app.fokoud.models.Bot;
import co.eldador.app.fokoud.models.Member;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.fokoud.models.Userlist;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import com.squareup.okhttp.OkHttpClient;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RestAPIFactory {

    public static <T> T create(Class<T> serviceClazz) {
        return create(serviceClazz, BuildConstants.REST_LOG_LEVEL);
    }

    public static <T> T create(Class<T> serviceClazz, RestAdapter.LogLevel logLevel) {
        return create(serviceClazz, getRESTGson(false, null), logLevel);
    }

    public static <T> T create(Class<T> serviceClazz, OkHttpClient client) {
        return create(serviceClazz, getRESTGson(false, null), BuildConstants.REST_LOG_LEVEL, client);
    }

    /**
     * Nulls are written as JSON null instead of being omitted. skipFields names extra fields to
     * leave out and must not be null, since the exclusion strategy calls contains on it.
     */
    public static <T> T createSerializeNulls(Class<T> serviceClazz, List<String> skipFields) {
        return createSerializeNulls(serviceClazz, skipFields, BuildConstants.REST_LOG_LEVEL);
    }

    public static <T> T createSerializeNulls(Class<T> serviceClazz, List<String> skipFields, RestAdapter.LogLevel logLevel) {
        return create(serviceClazz, getRESTGson(true, skipFields), logLevel);
    }

    private static Gson getRESTGson(boolean serializeNulls, final List<String> skipFields) {

        // Reads the JSON "type" property to choose the concrete Member class: "bot" gives Bot,
        // "normal" gives User and "userList" gives Userlist. The label is written back on
        // serialization, and the adapter applies only where the declared type is Member.
        RuntimeTypeAdapterFactory<Member> membersAdapterFactory = RuntimeTypeAdapterFactory
                .of(Member.class, "type")
                .registerSubtype(Bot.class, "bot")
                .registerSubtype(User.class, "normal")
                .registerSubtype(Userlist.class, "userList");

        GsonBuilder gsonBuilder = new GsonBuilder();
        if (serializeNulls) {
            gsonBuilder.serializeNulls();

            // Installed only in null-serializing mode. Gson applies these strategies in both
            // directions, so createdAt, updatedAt and each name in skipFields are neither sent nor
            // read back from responses.
            gsonBuilder.setExclusionStrategies(new ExclusionStrategy() {
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }

                public boolean shouldSkipField(FieldAttributes field) {
                    return field.getName().equals("createdAt")
                            || field.getName().equals("updatedAt")
                            || skipFields.contains(field.getName());
                }
            });
        }

        // The quoted 'Z' is a literal letter, not a time-zone field, and the pattern keeps
        // millisecond precision.
        Gson gson = gsonBuilder
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .registerTypeAdapterFactory(membersAdapterFactory)
                .create();

        return gson;
    }

    public static <T> T create(Class<T> serviceClazz, Gson gson, RestAdapter.LogLevel logLevel) {

        // A new client for each service, so these timeouts touch no other client.
        OkHttpClient client = new OkHttpClient();
        client.setWriteTimeout(15, TimeUnit.SECONDS);
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(BuildConstants.getRestEndpoint())
                .setConverter(new RestConverter(gson))
                .setRequestInterceptor(new FokoRestInterceptor())
                .setClient(new OkClient(client))
                .build();
        // Set after build; the adapter's log level can be changed on a built instance.
        restAdapter.setLogLevel(logLevel);

        return restAdapter.create(serviceClazz);
    }

    public static <T> T create(Class<T> serviceClazz, Gson gson, RestAdapter.LogLevel logLevel, OkHttpClient client) {

        // The caller's client is changed in place: all three of its timeouts are reset to 15
        // seconds, overriding any values it had.
        client.setWriteTimeout(15, TimeUnit.SECONDS);
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(15, TimeUnit.SECONDS);

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(BuildConstants.getRestEndpoint())
                .setConverter(new RestConverter(gson))
                .setRequestInterceptor(new FokoRestInterceptor())
                .setClient(new OkClient(client))
                .build();
        restAdapter.setLogLevel(logLevel);

        return restAdapter.create(serviceClazz);
    }

    private static class FokoRestInterceptor implements RequestInterceptor {

        private static final String TAG = "FokoRestInterceptor";
        // package, build type, flavor, version code, version name
        private String mUserAgent = String.format("Android %s %s %s %d %s", "co.eldador.app", "release", "production", 14187, "4.22.3");

        public FokoRestInterceptor() {

        }

        /**
         * Runs for every request the adapter makes, before it is sent.
         */
        @Override
        public void intercept(RequestFacade requestFacade) {

            // Sent as Android co.eldador.app release production 14187 4.22.3.
            requestFacade.addHeader("User-Agent", mUserAgent);

            Log.d(TAG, mUserAgent);

            FokoSession session = FokoSession.getInstance();

            // Without a session only the User-Agent is added, so the request goes out with no
            // Authorization header.
            if (session == null) {

                Log.d(TAG, "Session is null");
                return;
            }

            // The token is used as the whole Authorization value; no scheme prefix is added here.
            if (session.isAuthenticated()) {

                Log.d(TAG, "Session is Authenticated");
                String token = session.getToken();
                requestFacade.addHeader("Authorization", token);
            } else {

                // An unauthenticated session still sends the request, only without Authorization,
                // and just its status is logged.
                Log.d(TAG, String.format("Session.status == %s", session.getStatus()));
            }
        }
    }
}
