/*
 * Reads and refreshes Remote Config through static methods on the default FirebaseRemoteConfig
 * instance; the Prefs object holds no state of its own. init should run before any reads so that
 * they fall back to the bundled defaults; fetch downloads and activates newer values, and
 * getString and getBoolean read whatever set is active at that moment.
 */
package app.util;

import com.dorviren.musicophile.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Remote-config values. Remote Config serves the app's defaults (res/xml/remote_config_defaults)
 * until a fetch activates newer values. Callers reach it as Prefs.INSTANCE, Prefs.instance,
 * Prefs.Companion or statically.
 */
public final class Prefs {

    /**
     * Three names for the same single instance, so callers written for any of them share one
     * object.
     */
    public static final Prefs INSTANCE = new Prefs();
    public static final Prefs instance = INSTANCE;
    public static final Prefs Companion = INSTANCE;

    /** Remote Config's own default minimum fetch interval: 12 hours. */
    private static final long DEFAULT_FETCH_INTERVAL_SECONDS = 12 * 60 * 60;

    private Prefs() {
    }

    private static FirebaseRemoteConfig config() {
        // Looks up the default app's instance on every call rather than caching it.
        return FirebaseRemoteConfig.getInstance();
    }

    public static void init() {
        // Setting defaults is asynchronous, so a read made before it completes may not see the
        // bundled values yet.
        config().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    public static String getString(String key) {
        return config().getString(key);
    }

    public static boolean getBoolean(String key) {
        return config().getBoolean(key);
    }

    public static void fetch() {
        // Uses 12 hours, 43200 seconds: a fetch sooner than that after the last one is answered
        // from cache.
        fetch(DEFAULT_FETCH_INTERVAL_SECONDS, null, null);
    }

    public static void fetchWithDelay(long minimumFetchIntervalSeconds) {
        fetch(minimumFetchIntervalSeconds, null, null);
    }

    /**
     * Fetches, then activates; onResult gets whether new values were activated, onFailure runs
     * when the fetch or the activation fails.
     */
    public static void fetch(long minimumFetchIntervalSeconds, Function1<? super Boolean, Unit> onResult, Function0<Unit> onFailure) {
        // Activation runs only after a successful fetch; a failure in either step skips the steps
        // after it and reaches the single failure listener.
        config().fetch(minimumFetchIntervalSeconds)
                .onSuccessTask(unused -> config().activate())
                .addOnSuccessListener(activated -> {
                    // activated is false when the fetched values were already the active ones.
                    if (onResult != null) onResult.invoke(activated);
                })
                .addOnFailureListener(e -> {
                    // Failures go to Logcat only, not to Crashlytics, and the caller's onFailure
                    // runs afterwards.
                    Logger.logError("Remote config fetch failed", e);
                    if (onFailure != null) onFailure.invoke();
                });
    }
}
