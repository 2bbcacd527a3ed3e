// Stand-in for Firebase Crashlytics (no Firebase project here): called members only.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Reports go to logcat instead of a crash service.
 */
public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Recorded exception (user " + userId + ")", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }
}
