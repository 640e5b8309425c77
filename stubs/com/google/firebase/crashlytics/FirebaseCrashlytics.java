// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), not served here:
// it logs and records what the app reports, and sends nothing.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final List<Throwable> recorded = new ArrayList<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user id " + id);
    }

    public String getUserId() {
        return userId;
    }

    public synchronized void recordException(Throwable t) {
        recorded.add(t);
        Log.w(TAG, "recorded " + t);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public synchronized List<Throwable> getRecordedExceptions() {
        return new ArrayList<>(recorded);
    }
}
