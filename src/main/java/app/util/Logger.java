/*
 * Sends every message to android.util.Log under one shared tag; the many aliases per level all
 * forward to a few calls (d, info, warn, error). The subTag variants put "subTag: " in front of
 * the message. Only logException, and exception and logNonFatal which forward to it, also record
 * the throwable with Crashlytics; error and logError write to Logcat only.
 */
package app.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's log: every level goes to android.util.Log under one tag; exceptions and non-fatals
 * are also recorded with Crashlytics.
 */
public class Logger {

    /**
     * Shared by every method and every thread; setTag changes it for all later calls.
     */
    private static String tag = "Musicophile";

    public static void setTag(String newTag) {
        // A null or empty tag restores the default instead of logging under an empty tag.
        tag = newTag == null || newTag.isEmpty() ? "Musicophile" : newTag;
    }

    private static String text(Object message) {
        return String.valueOf(message);
    }

    // ── debug ─────────────────────────────────────────────────────────────
    public static void d(Object message) {
        Log.d(tag, text(message));
    }

    public static void d(String subTag, Object message) {
        // Example: d("Player", 5) logs "Player: 5" under the shared tag.
        Log.d(tag, subTag + ": " + message);
    }

    public static void debug(Object message) {
        d(message);
    }

    public static void debug(String subTag, Object message) {
        d(subTag, message);
    }

    public static void log(Object message) {
        d(message);
    }

    public static void log(String subTag, Object message) {
        d(subTag, message);
    }

    public static void logCall(Object message) {
        // Frame 3 of the current thread's stack trace is taken as the calling method and its name
        // goes before the message; when the trace has three frames or fewer, only the message is
        // logged.
        Log.d(tag, Thread.currentThread().getStackTrace().length > 3
                ? Thread.currentThread().getStackTrace()[3].getMethodName() + " " + message : text(message));
    }

    public static void logMessage(Object message) {
        d(message);
    }

    // ── info ──────────────────────────────────────────────────────────────
    public static void info(Object message) {
        Log.i(tag, text(message));
    }

    // ── warnings ──────────────────────────────────────────────────────────
    public static void warn(Object message) {
        Log.w(tag, text(message));
    }

    public static void warning(Object message) {
        warn(message);
    }

    public static void logWarning(Object message) {
        warn(message);
    }

    // ── errors ────────────────────────────────────────────────────────────
    public static void error(Object message) {
        Log.e(tag, text(message));
    }

    public static void error(String subTag, Object message) {
        Log.e(tag, subTag + ": " + message);
    }

    public static void error(String message, Throwable t) {
        // Passing the throwable makes Log append its full stack trace after the message.
        Log.e(tag, message, t);
    }

    public static void error(String subTag, String message, Throwable t) {
        Log.e(tag, subTag + ": " + message, t);
    }

    public static void logError(Object message) {
        error(message);
    }

    public static void logError(Throwable t) {
        // String.valueOf turns a null exception message into the text "null"; this overload does
        // not reach Crashlytics.
        Log.e(tag, text(t.getMessage()), t);
    }

    public static void logError(String message, Throwable t) {
        error(message, t);
    }

    public static void exception(String message, Throwable t) {
        logException(message, t);
    }

    public static void printException(Throwable t) {
        // Uses the throwable's toString (its class name and message) as the message line.
        Log.e(tag, text(t), t);
    }

    public static void logException(Throwable t) {
        Log.e(tag, text(t.getMessage()), t);
        // Besides the local log line, the throwable is queued as a non-fatal Crashlytics report.
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    public static void logException(String message, Throwable t) {
        Log.e(tag, message, t);
        // The caller's message goes only to Logcat; Crashlytics receives the throwable alone.
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    public static void logNonFatal(String message, Throwable t) {
        logException(message, t);
    }

    public static String getStackTrace(Throwable t) {
        // printStackTrace writes the whole trace, including causes, into the StringWriter, which
        // is returned as text.
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
