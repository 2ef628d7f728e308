/** Stand-in for the Crashlytics SDK, which no registry serves: logs instead of reporting. */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Crash reporting kit. Every call writes to the Android log under the tag "Crashlytics"; nothing
 * leaves the device. Building a kit with disabled(true) silences the calls.
 */
public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static volatile boolean mDisabled;

    private Crashlytics(boolean disabled) {
        mDisabled = disabled;
    }

    public static void logException(Throwable throwable) {
        if (!mDisabled) {
            Log.w(TAG, "logException", throwable);
        }
    }

    public static void log(String message) {
        write("log: " + message);
    }

    public static void setUserIdentifier(String identifier) {
        write("setUserIdentifier: " + identifier);
    }

    public static void setUserEmail(String email) {
        write("setUserEmail: " + email);
    }

    public static void setUserName(String name) {
        write("setUserName: " + name);
    }

    public static void setString(String key, String value) {
        write("setString: " + key + "=" + value);
    }

    private static void write(String message) {
        if (!mDisabled) {
            Log.d(TAG, message);
        }
    }

    /**
     * Builds the kit handed to Fabric.with.
     */
    public static class Builder {
        private boolean mDisabled;

        public Builder disabled(boolean disabled) {
            mDisabled = disabled;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mDisabled);
        }
    }
}
