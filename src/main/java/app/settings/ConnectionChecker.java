/*
 * Reads and writes playback and display settings in the AppPreferences singleton, under string
 * keys. Each getter supplies its own default for keys that are absent. Getters and setters agree
 * only through identical key strings, so renaming a key on one side breaks the pair.
 */
package app.settings;

import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import prefs.AppPreferences;

public class ConnectionChecker {
    public List<String> getBottomNavOptions() {
        // A null default means a key that was never stored arrives here as null.
        final String optionsString = AppPreferences.INSTANCE.getString("BOTTOM_NAV_OPTIONS", null);
        // Null and zero-length strings both take this branch, so callers get null rather than an
        // empty list.
        if (TextUtils.isEmpty(optionsString)) {
            return null;
        }
        // Splits on commas, for example "home,folders" becomes ["home", "folders"]. The list from
        // Arrays.asList is fixed-size, so adding to it throws.
        return Arrays.asList(TextUtils.split(optionsString, ","));
    }

    public float getBrightnessLevel() {
        // The stored level is used only while saving is enabled, and saving defaults to true.
        // Otherwise -1 is returned, the same value an unsaved level gives.
        if (isSaveBrightnessLevel()) {
            return AppPreferences.INSTANCE.getFloat("BRIGHTNESS_LEVEL", -1);
        }
        return -1;
    }

    public void setAutoPlayNext(boolean value) {
        AppPreferences.INSTANCE.putBoolean("AUTO_PLAY_NEXT", value);
    }

    public void setSwipeGesture(boolean value) {
        AppPreferences.INSTANCE.putBoolean("SWIPE_GESTURE", value);
    }

    public void setAutoNightMode(boolean value) {
        AppPreferences.INSTANCE.putBoolean("AUTO_NIGHT_MODE", value);
    }

    public void setNightModeTheme(boolean value) {
        AppPreferences.INSTANCE.putBoolean("NIGHT_MODE_THEME", value);
    }

    public boolean isAutoPlayNext() {
        return AppPreferences.INSTANCE.getBoolean("AUTO_PLAY_NEXT", true);
    }

    public int getBackgroundPlayMode() {
        // Stored as a plain int with 0 as default. Any range check is left to callers.
        return AppPreferences.INSTANCE.getInt("BACKGROUND_PLAY_MODE", 0);
    }

    public String getMediaFolderScanList() {
        return AppPreferences.INSTANCE.getString("MEDIA_FOLDER_SCAN_LIST", "");
    }

    public String getOrderBy() {
        // Both the default "DESC" and any stored value are returned as-is. The value is not
        // validated.
        return AppPreferences.INSTANCE.getString("ORDER_BY", "DESC");
    }

    public int getDefaultOrientation() {
        // Defaults to full-sensor rotation. A stored value should be one of the ActivityInfo
        // orientation constants.
        return AppPreferences.INSTANCE.getInt("DEFAULT_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public int getPlayerSkin() {
        return AppPreferences.INSTANCE.getInt("PLAYER_SKIN", 0);
    }

    public boolean isEqRememberEqSettings() {
        return AppPreferences.INSTANCE.getBoolean("EQ_REMEMBER_EQ_SETTINGS", false);
    }

    public int getResumePlaybackKey() {
        return AppPreferences.INSTANCE.getInt("RESUME_PLAYBACK_KEY", 0);
    }

    public boolean isSaveBrightnessLevel() {
        return AppPreferences.INSTANCE.getBoolean("SAVE_BRIGHTNESS_LEVEL", true);
    }

    public boolean isShowRecentVideosSection() {
        return AppPreferences.INSTANCE.getBoolean("SHOW_RECENT_VIDEOS_SECTION", true);
    }

    public String getSortBy() {
        return AppPreferences.INSTANCE.getString("SORT_BY", "date_added");
    }

    public boolean isSwipeGesture() {
        return AppPreferences.INSTANCE.getBoolean("SWIPE_GESTURE", true);
    }

    public boolean isAutoNightMode() {
        return AppPreferences.INSTANCE.getBoolean("AUTO_NIGHT_MODE", false);
    }

    public boolean isVideoListGridView() {
        String videoListViewType = AppPreferences.INSTANCE.getString(
                "VIDEO_LIST_VIEW_TYPE",
                "VIDEO_LIST_VIEW_TYPE_LIST");
        // Only the exact value "VIDEO_LIST_VIEW_TYPE_GRID" yields true. A missing key or any other
        // string means list view.
        return "VIDEO_LIST_VIEW_TYPE_GRID".equals(videoListViewType);
    }

    public boolean isNightModeTheme() {
        return AppPreferences.INSTANCE.getBoolean("NIGHT_MODE_THEME", false);
    }

    /**
     * The value is stored unchanged. For getBottomNavOptions to split it, it must be
     * comma-separated.
     */
    public void setBottomNavOptions(String value) {
        AppPreferences.INSTANCE.putString("BOTTOM_NAV_OPTIONS", value);
    }

    public void setBrightnessLevel(float value) {
        AppPreferences.INSTANCE.putFloat("BRIGHTNESS_LEVEL", value);
    }

    public void setDefaultOrientation(int value) {
        AppPreferences.INSTANCE.putInt("DEFAULT_ORIENTATION", value);
    }

    public void setEqRememberEqSettings(boolean value) {
        AppPreferences.INSTANCE.putBoolean("EQ_REMEMBER_EQ_SETTINGS", value);
    }

    public void setResumePlaybackKey(int value) {
        AppPreferences.INSTANCE.putInt("RESUME_PLAYBACK_KEY", value);
    }

    public void setSaveBrightnessLevel(boolean saveBrightnessLevel) {
        AppPreferences.INSTANCE.putBoolean("SAVE_BRIGHTNESS_LEVEL", saveBrightnessLevel);
    }

    public void setShowRecentVideosSection(boolean showRecentVideosSection) {
        AppPreferences.INSTANCE.putBoolean("SHOW_RECENT_VIDEOS_SECTION", showRecentVideosSection);
    }
}
