// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served here:
// it logs what the app reports, and sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * Needs no initialized FirebaseApp, unlike the library's getInstance, which throws without
     * one.
     */
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id " + id);
    }

    public void recordException(Throwable t) {
        Log.w(TAG, "recorded " + t);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
