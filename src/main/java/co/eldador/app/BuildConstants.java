package co.eldador.app;

import java.util.Locale;

import retrofit.RestAdapter;

/**
 * Build-time settings of the REST layer. Both can be overridden with JVM system properties, which
 * lets a test point the app at a local server: "eldador.rest.endpoint" replaces the endpoint and
 * "eldador.rest.logLevel" (NONE, BASIC, HEADERS, HEADERS_AND_ARGS or FULL) the log level.
 */
public final class BuildConstants {

    /**
     * The production API base URL, used when no override is set.
     */
    public static final String REST_ENDPOINT = "https://api.service.example/api/v15/";

    public static final String REST_ENDPOINT_PROPERTY = "eldador.rest.endpoint";

    public static final String REST_LOG_LEVEL_PROPERTY = "eldador.rest.logLevel";

    /**
     * Read once when this class loads. An unknown name falls back to NONE.
     */
    public static final RestAdapter.LogLevel REST_LOG_LEVEL = readLogLevel();

    private BuildConstants() {
    }

    /**
     * The REST endpoint. The property is read on every call, so a change made after this class
     * loaded applies to the next service created.
     */
    public static String getRestEndpoint() {
        return System.getProperty(REST_ENDPOINT_PROPERTY, REST_ENDPOINT);
    }

    private static RestAdapter.LogLevel readLogLevel() {
        String name = System.getProperty(REST_LOG_LEVEL_PROPERTY);
        if (name == null) {
            return RestAdapter.LogLevel.NONE;
        }
        try {
            return RestAdapter.LogLevel.valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return RestAdapter.LogLevel.NONE;
        }
    }
}
