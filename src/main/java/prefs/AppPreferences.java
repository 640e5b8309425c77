/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each call looks the
 * file up again through the app context, and every write uses apply(), which updates the in-memory
 * values at once and writes to disk in the background, so a read right after a write in the same
 * process already sees the new value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorviren.common.application.CommonApp;

import util.PrefsConstants;

/**
 * The app's settings, kept in one SharedPreferences file ({@link PrefsConstants#PREFS_NAME}).
 * Callers reach it as AppPreferences.INSTANCE, AppPreferences.instance or through the static
 * calls; all members are static.
 */
public final class AppPreferences {

    /**
     * Both names hold the one object; calls through either reach the same static methods.
     */
    public static final AppPreferences INSTANCE = new AppPreferences();
    public static final AppPreferences instance = INSTANCE;

    private AppPreferences() {
    }

    private static SharedPreferences prefs() {
        return CommonApp.getContext().getSharedPreferences(PrefsConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Same result as getString(key, defValue).
     */
    public static String getStringOrDefault(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Like the other getters, throws ClassCastException if the key holds a value of another type.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * An absent key gives 0.
     */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    /** Stores a String, Boolean, Integer, Long or Float under its own type. */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // Types are tested in this order; anything not Boolean, Integer, Long or Float is stored
        // as its toString(), e.g. a Double 3.5 becomes the string "3.5", and null stores a null
        // string, which SharedPreferences treats as removing the key.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        editor.apply();
    }

    public static void put(String key, Object value) {
        putValue(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
