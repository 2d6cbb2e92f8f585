// Stand-in for Firebase Crashlytics (not served on Maven Central): writes what would be reported
// to the Android log under the tag "Crashlytics"; nothing leaves the device.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private volatile boolean collectionEnabled = true;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void log(String message) {
        if (collectionEnabled) Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (collectionEnabled) Log.w(TAG, "non-fatal", throwable);
    }

    public void setUserId(String id) {
        // This logs only that an id was set, not the id, where Crashlytics attaches the id to
        // later reports.
        if (collectionEnabled) Log.i(TAG, "user id set");
    }

    public void setCustomKey(String key, String value) {
        if (collectionEnabled) Log.i(TAG, key + "=" + value);
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, String.valueOf(value));
    }
}
