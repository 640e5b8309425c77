/*
 * Only SDK_INT and getStringForTime of ExoPlayer's Util exist here.
 */
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

import java.util.Formatter;

/** Stand-in for ExoPlayer 2's {@code util.Util} (not served): the SDK level and the time formatting the controls call. */
public final class Util {
    public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

    private Util() {
    }

    /** Formats a time in ms as "mm:ss" or "h:mm:ss" (rounded to the second), into the builder. */
    public static String getStringForTime(StringBuilder builder, Formatter formatter, long timeMs) {
        if (timeMs == C.TIME_UNSET) timeMs = 0;
        String prefix = timeMs < 0 ? "-" : "";
        timeMs = Math.abs(timeMs);
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        builder.setLength(0);
        return hours > 0
                ? formatter.format("%s%d:%02d:%02d", prefix, hours, minutes, seconds).toString()
                : formatter.format("%s%02d:%02d", prefix, minutes, seconds).toString();
    }
}
