/*
 * Sets the app-wide night mode once at startup from a stored preference, and on each memory-trim
 * callback clears Glide's in-memory cache and logs the reported level.
 */
package com.dorviren.musicophile.application;

import android.content.ComponentCallbacks2;

import androidx.appcompat.app.AppCompatDelegate;

import prefs.AppPreferences;

import com.bumptech.glide.Glide;
import com.dorviren.common.application.CommonApp;

import app.util.Logger;

public class VideoPlayerApp extends CommonApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate(), so the CommonApp setup has finished before the preference
        // is read.
        applyNightMode();
    }

    private void applyNightMode() {
        // A missing key reads as false, so a fresh install gets MODE_NIGHT_NO (always light)
        // rather than MODE_NIGHT_AUTO.
        boolean isAutoNightModeOn = AppPreferences.INSTANCE.getBoolean("AUTO_NIGHT_MODE", false);
        if (isAutoNightModeOn) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.debug("Low Memory: " + level);
        // Glide's memory cache is cleared for every level, including TRIM_MEMORY_UI_HIDDEN, before
        // the switch below sorts the level.
        Glide.get(CommonApp.getContext()).clearMemory();

        // The switch only picks a log message: the three running levels share one message and the
        // three background levels share another, so the logged name is the most severe level of
        // each group.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                Logger.warn("Low Memory: ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN: " + level);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                Logger.warn("Low Memory: ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: " + level);
                break;

            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                Logger.warn("Low Memory: ComponentCallbacks2.TRIM_MEMORY_COMPLETE: " + level);
                break;

            default:
                Logger.warn("Low Memory: Unrecognized memory level: " + level);
                break;
        }
    }
}
