/*
 * Gson model of the ad settings, filled from JSON keys named by the @SerializedName annotations.
 * The top level holds a global shouldShowAd switch, the active ad networks and one nested block
 * per screen. Every block extends BaseScreenAdConfig, and the interstitial blocks add session,
 * time and count fields through BaseActivityCountInterstitialAdConfig. A block whose key is
 * missing stays null, so callers must null-check it before reading its fields. @Keep stops code
 * shrinking from removing or renaming these classes.
 */
package com.dorviren.common.ads.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdConfig {
    private static final String AD_CONFIG_AD_NETWORK = "adNetwork";
    private static final String CONSIDER_SAME_SESSION = "considerSameSession";
    private static final String SAME_SESSION_VIDEO_PLAY = "sameSessionVideoPlay";
    private static final String EXPONENTIAL_VALUE = "exponentialValue";
    private static final String PLAYED_VIDEOS_EXPONENTIAL = "playedVideoExponential";
    private static final String AD_CONFIG_SHOULD_SHOW_BANNER_AD = "shouldShowBannerAd";
    private static final String AD_CONFIG_SHOULD_SHOW_MEDIA_AD = "shouldShowMediaAd";
    private static final String ACTIVITY_COUNT_THRESHOLD = "activityCountThreshold";
    private static final String PLAYED_VIDEOS_THRESHOLD = "playedVideoThreshold";
    private static final String AD_CONFIG_SHOULD_SHOW_AD = "shouldShowAd";
    private static final String FB_AD_PLACEMENT_ID = "fbAdPlacementId";
    private static final String AD_INDEXES = "adsIndexes";
    private static final String AD_CONFIG_PREMIUM_THEME_IDS = "premiumThemeIds";
    private static final String MIN_TIME_SPENT_ON_APP_IN_SECS = "minTimeSpentOnAppInSecs";

    private final String AD_CONFIG_SCREEN_VIDEO_LIST = "videoListConfig";
    private final String AD_CONFIG_SCREEN_FOLDER = "videoFolderConfig";
    private final String AD_CONFIG_SCREEN_PHOTOS_FOLDER = "photosFolderConfig";
    private final String AD_CONFIG_SCREEN_PHOTOS = "photosConfig";
    private final String AD_CONFIG_SCREEN_ONLINE_VIDEO_PLAYER = "onlineVideoPlayerConfig";
    private final String AD_CONFIG_ONLINE_VIDEO_PLAYER_INTERSTITIAL = "onlineVideoPlayerInterstitialAdConfig";
    private final String AD_CONFIG_THEME_CHANGE = "themeChangeAdConfig";
    private final String AD_CONFIG_PREMIUM_THEME = "premiumThemeAdConfig";
    private final String AD_CONFIG_SCREEN_VIDEO_PLAYER = "videPlayerConfig";
    private final String AD_CONFIG_SCREEN_SINGLE_PHOTO = "singlePhotoConfig";

    @SerializedName("activeAdNetwork")
    public ActiveAdNetwork activeAdNetwork;

    @SerializedName("shouldShowAd")
    public boolean shouldShowAd;

    @SerializedName("videoListConfig")
    public VideoListAdConfig videoListAdConfig;

    @SerializedName("videoFolderConfig")
    public VideoFolderAdConfig videoFolderAdConfig;

    @SerializedName("photosFolderConfig")
    public PhotosFolderAdConfig photosFolderAdConfig;

    @SerializedName("onlineVideoPlayerConfig")
    public OnlineVideoPlayerAdConfig onlineVideoPlayerAdConfig;

    @SerializedName("themeChangeAdConfig")
    public ThemeChangeAdConfig themeChangeAdConfig;

    @Keep
    public class ActiveAdNetwork {
        @SerializedName("isGoogleAdActive")
        public boolean isGoogleAdActive;

        @SerializedName("isFacebookAdActive")
        public boolean isFacebookAdActive;

        @SerializedName("isInMobiAdActive")
        public boolean isInMobiAdActive;


    }

    /**
     * Switches and network settings shared by every screen block; booleans default to false and
     * strings to null when their keys are absent.
     */
    @Keep
    public class BaseScreenAdConfig {
        @SerializedName("shouldShowAd")
        public boolean shouldShowAd;

        @SerializedName("shouldShowBannerAd")
        public boolean shouldShowBannerAd;

        @SerializedName("shouldShowMediaAd")
        public boolean shouldShowMediaAd;


        @SerializedName("adNetwork")
        public String adNetwork;

        @SerializedName("fbAdPlacementId")
        public String fbAdPlacementId;
    }

    @Keep
    public class VideoListAdConfig extends BaseScreenAdConfig {
        /**
         * A missing key leaves the array null; the values are taken as given, with no sorting or
         * range check here.
         */
        @SerializedName("adsIndexes")
        public int[] adsIndexList;
    }

    @Keep
    public class VideoFolderAdConfig extends BaseScreenAdConfig {
        @SerializedName("adsIndexes")
        public int[] adsIndexList;
    }

    @Keep
    public class PhotosFolderAdConfig extends BaseScreenAdConfig {
    }

    @Keep
    public class OnlineVideoPlayerAdConfig extends BaseScreenAdConfig {
    }

    @Keep
    public class ThemeChangeAdConfig extends BaseScreenAdConfig {
    }

    /**
     * The key is matched exactly as spelled, so the JSON must use "videPlayerConfig".
     */
    @SerializedName("videPlayerConfig")
    public VideoPlayerAdConfigActivityCount videoPlayerAdConfig;

    @Keep
    public class VideoPlayerAdConfigActivityCount extends BaseActivityCountInterstitialAdConfig {
    }

    @SerializedName("singlePhotoConfig")
    public SinglePhotosAdConfigActivityCount singlePhotoAdConfig;

    @Keep
    public class SinglePhotosAdConfigActivityCount extends BaseActivityCountInterstitialAdConfig {
    }

    @SerializedName("onlineVideoPlayerInterstitialAdConfig")
    public OnlineVideoPlayerInterstitialAdConfig onlineVideoPlayerInterstitialAdConfig;

    @Keep
    public class OnlineVideoPlayerInterstitialAdConfig extends BaseActivityCountInterstitialAdConfig {
    }

    /**
     * Adds the session, time and count fields shared by the video player, single photo and online
     * player interstitial blocks.
     */
    @Keep
    public class BaseActivityCountInterstitialAdConfig extends BaseScreenAdConfig {
        /**
         * Gson reads either "sameSessionVideoPlay" (the main name, also used when writing) or
         * "considerSameSession"; if both appear, the one read last wins.
         */
        @SerializedName(alternate = CONSIDER_SAME_SESSION, value = SAME_SESSION_VIDEO_PLAY)
        public boolean considerSameSession;

        @SerializedName("minTimeSpentOnAppInSecs")
        public long minTimeToSpentOnAppInSecs;

        /**
         * Boxed so a missing key leaves null rather than 0, letting callers tell "not set" from
         * zero; activityCountThreshold works the same way.
         */
        @SerializedName(alternate = EXPONENTIAL_VALUE, value = PLAYED_VIDEOS_EXPONENTIAL)
        public Float exponentialValue;

        /**
         * Main key "playedVideoThreshold", alternate "activityCountThreshold".
         */
        @SerializedName(alternate = ACTIVITY_COUNT_THRESHOLD, value = PLAYED_VIDEOS_THRESHOLD)
        public Integer activityCountThreshold;
    }
}
