package constants;

/**
 * Values the player and its settings share.
 */
public final class MediaConstants {
    /** The aspect modes the player cycles through, in the order of its aspect index. */
    public static final String[] ASPECT_RATIOS = {"Best Fit", "Crop", "Stretch"};

    /** With the "smart" resume setting, only videos at least this long (ms) resume. */
    public static final long MIN_RESUME_DURATION_MS = 5 * 60 * 1000L;

    /** The stored orientations (full sensor, sensor landscape, sensor portrait), in the order of R.array.orientation. */
    public static final int[] orientationValues = {10, 6, 7};

    /** The stored resume modes (all, smart, never), in the order of R.array.resume. */
    public static final int[] resumeValues = {0, 1, 2};

    private MediaConstants() {
    }
}
