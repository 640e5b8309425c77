/*
 * Every overload ends in logEvent(String, Bundle), which writes the name and Bundle to Logcat at
 * debug level under the Analytics tag. The many other names only forward to one of four shapes: a
 * name with a Bundle, an action with a source, a screen with one key and value, or a Bundle built
 * by createEvent. The builders make those Bundles, and the action key createEvent sets is what
 * logEvent(Bundle) reads back as the event name.
 */
package analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * The app's analytics events. No analytics service is reached from here: each event is logged.
 *
 * An event has a name and a Bundle of parameters. The helpers that build a Bundle put the action
 * under "action", the screen or source under "source" and a single value under "value".
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    // ── logging ───────────────────────────────────────────────────────────
    public static void logEvent(String name, Bundle params) {
        // A null params prints as the text null rather than failing.
        Log.d(TAG, name + " " + params);
    }

    public static void logEvent(String name) {
        logEvent(name, new Bundle());
    }

    /** An event named after its action, with the source as its parameter. */
    public static void logEvent(String action, String source) {
        // For example, logEvent("share", "player") logs event share with source=player.
        logEvent(action, createParams(source));
    }

    /** A setting or choice made on a screen: the screen's event with key = value. */
    public static void logEvent(String screen, String key, String value) {
        // The key is the caller's own, so logEvent("settings", "theme", "dark") logs settings with
        // theme=dark.
        Bundle params = new Bundle();
        params.putString(key, value);
        logEvent(screen, params);
    }

    /** An event built by {@link #createEvent}: its name is the action. */
    public static void logEvent(Bundle event) {
        // A Bundle without an action string is logged under the name event.
        logEvent(event.getString("action", "event"), event);
    }

    public static void logEventWithParams(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void logNamedEvent(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void logAction(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void trackAction(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void track(String name, Bundle params) {
        logEvent(name, params);
    }

    public static void track(Bundle event) {
        logEvent(event);
    }

    public static void sendEvent(Bundle event) {
        logEvent(event);
    }

    public static void log(Bundle event) {
        logEvent(event);
    }

    public static void log(String action, String source) {
        logEvent(action, source);
    }

    public static void trackEvent(String action, String source) {
        logEvent(action, source);
    }

    public static void logSetting(String screen, String key, String value) {
        logEvent(screen, key, value);
    }

    public static void saveSetting(String screen, String key, String value) {
        logEvent(screen, key, value);
    }

    public static void logSettingChange(String screen, String key, String value) {
        logEvent(screen, key, value);
    }

    // ── building ──────────────────────────────────────────────────────────
    public static Bundle createEvent(String action, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("source", source);
        return bundle;
    }

    public static Bundle buildEvent(String action, String source) {
        return createEvent(action, source);
    }

    public static Bundle createBundle(String action, String source) {
        return createEvent(action, source);
    }

    /**
     * Source comes first here, the reverse of createEvent, so params("player", "share") builds the
     * same Bundle as createEvent("share", "player").
     */
    public static Bundle params(String source, String action) {
        return createEvent(action, source);
    }

    public static String buildEventName(String event, String screen) {
        // The screen leads: buildEventName("click", "home") gives home_click.
        return screen + "_" + event;
    }

    /**
     * The long goes under value, next to the source.
     */
    public static Bundle buildEventParams(long key, String source) {
        Bundle bundle = createParams(source);
        bundle.putLong("value", key);
        return bundle;
    }

    public static Bundle createParams(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        return bundle;
    }

    public static Bundle screenParams(String screen) {
        return createParams(screen);
    }

    public static Bundle commonParams() {
        return new Bundle();
    }

    public static Bundle createValueBundle(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        return bundle;
    }

    /**
     * Carries its own action video_click, so logEvent(Bundle) logs it under that name along with
     * position, category and page_size.
     */
    public static Bundle createVideoClickEvent(long position, String category, int pageSize) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "video_click");
        bundle.putLong("position", position);
        bundle.putString("category", category);
        bundle.putInt("page_size", pageSize);
        return bundle;
    }
}
