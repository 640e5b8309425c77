/*
 * Null counts as false throughout: isTrue, isNotTrue and invert read a null Boolean as false.
 * toBoolean gives false for 2 or null. The cursor helpers skip a null or closed cursor, and
 * runWithActivity drops the block when the activity is null, finishing or destroyed.
 */
package app.extensions;

import android.app.Activity;
import android.database.Cursor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Null-safe Boolean and cursor checks, and a run-if-alive helper for activities.
 */
public final class BooleanUtils {

    private BooleanUtils() {
    }

    public static boolean isTrue(Boolean value) {
        return value != null && value;
    }

    public static boolean isNotTrue(Boolean value) {
        return !isTrue(value);
    }

    /**
     * Same result as isNotTrue, so null inverts to true.
     */
    public static boolean invert(Boolean value) {
        return !isTrue(value);
    }

    /** A parcel's int flag as a Boolean: 1 is true. */
    public static boolean toBoolean(Integer value) {
        return value != null && value == 1;
    }

    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    public static boolean hasData(Cursor cursor) {
        // A null, closed or empty cursor all count as having no data.
        return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
    }

    public static boolean hasRows(Cursor cursor) {
        return hasData(cursor);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Runs the block with the activity when it is alive (not finishing or destroyed). */
    public static void runWithActivity(Activity activity, Function1<? super Activity, Unit> block) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            block.invoke(activity);
        }
    }
}
