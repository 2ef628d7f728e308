/*
 * Stand-in for the app's own REST server (NOT the real server): JSON helpers for the stand-in in
 * this package. Dates in the wire format the app's Gson reads ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
 * written in UTC), the LoopBack-style error body {"error":{name,message,code,status,statusCode,
 * details?,causes?}}, and small null-safe accessors over Gson's JsonObject.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

/** Static JSON helpers: dates, errors, building and reading objects. */
final class Json {

    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private Json() {
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        return f;
    }

    /** Formats a date in UTC in the app's wire format. */
    static String date(Date d) {
        return utc(DATE_FORMAT).format(d);
    }

    /** Parses the wire format, a few other ISO-8601 forms or epoch millis; null if unreadable. */
    static Date parseDate(String s) {
        if (s == null) return null;
        for (String p : new String[] {DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
            try {
                return utc(p).parse(s.trim());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        try {
            return new Date(Long.parseLong(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** An HTTP error with a LoopBack-style body; thrown by handlers and written by the server. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;
        final JsonObject details;
        /** Optional causes [{message, code}], read by the password-change screen. */
        JsonArray causes;

        ApiError(int status, String code, String message) {
            this(status, code, message, null);
        }

        ApiError(int status, String code, String message, JsonObject details) {
            super(message);
            this.status = status;
            this.code = code;
            this.details = details;
        }

        JsonObject toJson() {
            return of("error", of("name", status == 422 ? "ValidationError" : "Error", "message", getMessage(), "code", code,
                    "status", status, "statusCode", status, "details", details, "causes", causes));
        }
    }

    /** Throws the error when the condition holds (the error is built only then). */
    static void failIf(boolean condition, Supplier<ApiError> error) {
        if (condition) {
            throw error.get();
        }
    }

    static ApiError unauthorized() {
        return new ApiError(401, "AUTHORIZATION_REQUIRED", "Authorization Required");
    }

    static ApiError forbidden(String message) {
        return new ApiError(403, "ACCESS_DENIED", message);
    }

    static ApiError notFound(String what, String id) {
        return new ApiError(404, "MODEL_NOT_FOUND", "Unknown \"" + what + "\" id \"" + id + "\".");
    }

    static ApiError invalid(String code, String message) {
        return new ApiError(422, code, message);
    }

    /** Parses a request body; an empty body gives an empty object, bad JSON a 422. */
    static JsonElement parse(String body) {
        if (body == null || body.trim().isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(body);
        } catch (RuntimeException e) {
            throw invalid("INVALID_JSON", "The request body is not valid JSON.");
        }
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject obj(JsonObject o, String key) {
        return o == null ? null : obj(o.get(key));
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /** A primitive field as a string, or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static Double num(JsonObject o, String key) {
        try {
            return str(o, key) == null ? null : Double.valueOf(str(o, key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A string field that must be present and not blank, else 422 VALIDATION_ERROR. */
    static String required(JsonObject o, String key) {
        String s = str(o, key);
        failIf(s == null || s.trim().isEmpty(), () -> invalid("VALIDATION_ERROR", "\"" + key + "\" can't be blank"));
        return s.trim();
    }

    /**
     * Puts key/value pairs into o and returns it: strings, numbers, booleans, dates (in the wire
     * format), JSON elements and collections (as arrays of strings). Null values are left out.
     */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof String) {
                o.addProperty(k, (String) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof Date) {
                o.addProperty(k, date((Date) v));
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Collection) {
                JsonArray a = new JsonArray();
                ((Collection<?>) v).forEach(x -> a.add(String.valueOf(x)));
                o.add(k, a);
            }
        }
        return o;
    }

    static JsonObject of(Object... kv) {
        return put(new JsonObject(), kv);
    }
}
