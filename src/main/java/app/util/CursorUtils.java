/*
 * Wraps Cursor reads so that a column missing from the cursor yields null or 0 instead of a failed
 * read, and closes a cursor at most once.
 */
package app.util;

import android.database.Cursor;

/**
 * Null-safe cursor reads by column name.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** A cursor that exists, is open and holds at least one row. */
    public static boolean isValid(Cursor cursor) {
        return cursor != null && !cursor.isClosed() && cursor.getCount() > 0;
    }

    public static String getString(Cursor cursor, String column) {
        // getColumnIndex gives -1 for a column the cursor lacks; that case returns null instead of
        // reading index -1.
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public static String getStringFromColumnIndex(Cursor cursor, String column) {
        return getString(cursor, column);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent column reads as 0L, the same as a stored zero, so callers cannot tell the two
        // apart.
        return index < 0 ? 0L : cursor.getLong(index);
    }

    public static void close(Cursor cursor) {
        // A null or already closed cursor is left alone, so calling this twice is harmless.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }
}
