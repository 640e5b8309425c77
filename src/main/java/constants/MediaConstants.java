/*
 * Fixed tables shared by the player and its settings. A chosen label's index picks the matching
 * entry, so index 1 of orientationValues is the sensor-portrait orientation.
 */
package constants;

import android.content.pm.ActivityInfo;

/**
 * Values the player and its settings share; the settings choices are in the order of their label
 * arrays (R.array.orientation, R.array.resume).
 */
public final class MediaConstants {
    /** The aspect modes the player cycles through, in the order of its aspect index. */
    public static final String[] ASPECT_RATIOS = {"Best Fit", "Crop", "Stretch"};

    /** With the "smart" resume setting, only videos at least this long (ms) resume and show their progress in the lists. */
    public static final long MIN_RESUME_DURATION_MS = 5 * 60 * 1000L;

    public static final int[] orientationValues = {ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE};
    // Resume modes: 0 resume all, 1 smart, 2 never.
    public static final int[] resumeValues = {0, 1, 2};

    /**
     * Private, so the class serves only as a holder of constants.
     */
    private MediaConstants() {
    }
}
