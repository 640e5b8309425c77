/*
 * Parses the AD_CONFIG JSON from Prefs on every call and picks a screen's block by comparing the
 * given name with the app's screen-name strings. A result needs both the global shouldShowAd and
 * the screen's own shouldShowAd to be true.
 */
package ads.interstitial;

import android.content.Context;

import com.dorviren.common.ads.model.AdConfig;
import com.dorviren.common.application.CommonApp;
import com.google.gson.Gson;

import app.R;
import app.util.Prefs;

/**
 * A screen's part of the remote AD_CONFIG, by screen name; null when there is no config, ads are
 * off, or the screen has none or has its ads off.
 */
public final class AdConfigUtils {

    private AdConfigUtils() {
    }

    public static AdConfig.BaseScreenAdConfig getScreenAdConfig(String screenName) {
        // Gson returns null for a null string, which the next check turns into a null result.
        AdConfig adConfig = new Gson().fromJson(Prefs.getString("AD_CONFIG"), AdConfig.class);
        if (adConfig == null || !adConfig.shouldShowAd || screenName == null) {
            return null;
        }
        Context context = CommonApp.getContext();
        AdConfig.BaseScreenAdConfig screenConfig = null;
        // A name that matches none of these strings leaves screenConfig null, so an unknown screen
        // gets null just like a screen whose ads are off.
        if (screenName.equals(context.getString(R.string.screen_video_player))) {
            screenConfig = adConfig.videoPlayerAdConfig;
        } else if (screenName.equals(context.getString(R.string.screen_photo_viewer))) {
            screenConfig = adConfig.singlePhotoAdConfig;
        } else if (screenName.equals(context.getString(R.string.screen_online_video_player))) {
            screenConfig = adConfig.onlineVideoPlayerInterstitialAdConfig;
        } else if (screenName.equals(context.getString(R.string.screen_video_folder))) {
            screenConfig = adConfig.videoFolderAdConfig;
        } else if (screenName.equals(context.getString(R.string.screen_video_list))) {
            screenConfig = adConfig.videoListAdConfig;
        } else if (screenName.equals(context.getString(R.string.screen_theme_change))) {
            screenConfig = adConfig.themeChangeAdConfig;
        }
        return screenConfig != null && screenConfig.shouldShowAd ? screenConfig : null;
    }
}
