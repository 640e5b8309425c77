/*
 * Holds one mutable static flag, true unless code changes it, for the saved-statuses folder
 * feature.
 */
package app.util;

/**
 * Build-time feature switches.
 */
public final class AppConfig {

    /** The saved-statuses folder feature (the folder prompt on the splash and in the lists). */
    public static boolean whatsAppStatusEnabled = true;

    private AppConfig() {
    }
}
