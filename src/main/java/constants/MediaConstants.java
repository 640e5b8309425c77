package constants;

/**
 * Fixed values of the settings choices, in the order of their label arrays (R.array.orientation,
 * R.array.resume).
 */
public final class MediaConstants {
    // ActivityInfo screen orientations: full sensor, sensor portrait, sensor landscape.
    public static final int[] orientationValues = {10, 7, 6};
    // Resume modes: 0 resume all, 1 smart, 2 never.
    public static final int[] resumeValues = {0, 1, 2};

    private MediaConstants() {
    }
}
