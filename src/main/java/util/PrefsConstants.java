/*
 * Holds the single SharedPreferences file name so every reader and writer opens the same file.
 */
package util;

/**
 * Name of the one SharedPreferences file that AppPreferences writes and BaseActivity listens to.
 */
public final class PrefsConstants {
    public static final String PREFS_NAME = "app_preferences";

    private PrefsConstants() {
    }
}
