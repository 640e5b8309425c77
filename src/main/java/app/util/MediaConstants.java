package app.util;

/**
 * Media thresholds used by the lists.
 */
public final class MediaConstants {
    /** In the "long videos only" resume mode, the shortest video (ms) that shows its progress. */
    public static final long minDuration = 5 * 60 * 1000L;

    private MediaConstants() {
    }
}
