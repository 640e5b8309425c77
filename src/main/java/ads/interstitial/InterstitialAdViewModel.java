/*
 * Decides when to request interstitial, theme-change and in-list ads, and exposes their results to
 * the UI as LiveData. Each request method reads the ad configuration as JSON from Prefs and checks
 * a static flag map keyed by screen or class name. It then asks AdLoader for a LiveData and
 * attaches it as a source of one of two mediators. List ads are inserted into the list passed to
 * the latest preloadAds call, and the positions of inserted ads are tracked in a shared list.
 * Interstitials depend on an activity count, a threshold that grows after each displayed ad, and
 * the time since app start kept in SessionStore.
 */
package ads.interstitial;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorviren.common.ads.model.AdConfig;
import com.dorviren.common.ads.model.AdState;
import com.dorviren.common.ads.model.AdStatusBase;
import com.dorviren.common.ads.model.AdsInfo;
import com.dorviren.common.application.CommonApp;

import app.R;
import app.extensions.BooleanUtils;
import app.util.Logger;
import app.util.MediaHelper;
import app.util.Prefs;
import app.prefs.SessionStore;
import app.state.SingleUseHolder;

import media.ListItem;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class InterstitialAdViewModel extends AndroidViewModel {
    /**
     * Exposes the shared flag map through getShownFlags; it is the same static map instance.
     */
    public static final Companion Companion = new Companion();
    // Ad requests already started, keyed by screen or class name (plus ad index for list ads)
    private static final Map<String, Boolean> adShownFlags = new LinkedHashMap<>();
    /**
     * Issues the ad requests; every LiveData attached to the two mediators comes from this loader.
     */
    private final AdLoader adLoader = new AdLoader();
    /**
     * Emits the list with ads inserted, paired with the current ad positions; its only source is
     * the list-ad LiveData set in preloadAds.
     */
    private final MediatorLiveData<Pair<List<ListItem>, List<Integer>>> adListLiveData = new MediatorLiveData<>();
    /**
     * Merges status updates from interstitial and theme-change requests into one stream.
     */
    private final MediatorLiveData<AdStatusBase> interstitialLiveData = new MediatorLiveData<>();
    // Positions at which ads were inserted into the list
    private List<Integer> sessionCounts;

    public InterstitialAdViewModel(Application application) {
        super(application);
        // Each single call on the positions list is synchronized; the list starts empty and is
        // emptied again by every preloadAds call.
        List synchronizedList = Collections.synchronizedList(new ArrayList());
        this.sessionCounts = synchronizedList;
    }

    /**
     * Returns the static map itself, so changes made through it affect which requests are skipped.
     */
    public static final Map<String, Boolean> getShownFlagsMap() {
        return adShownFlags;
    }

    /**
     * Inserts a loaded list ad into the captured list and keeps the recorded positions in step
     * with it. A null taken value is ignored. Every recorded position at or after the insert index
     * moves down by one before the new index is appended. For example, positions [3, 7] with a new
     * ad at 5 become [3, 8, 5], so the list keeps insertion order and is not sorted.
     */
    private static final void onListAdLoaded(List mutableAdList, InterstitialAdViewModel viewModel, SingleUseHolder data) {
        AdsInfo adsInfo = (AdsInfo) data.take();
        // An index equal to the size is also skipped, so a 5-item list accepts indexes 0 to 4;
        // each inserted ad raises the size by one for later ads.
        if (adsInfo != null && mutableAdList.size() > adsInfo.getCurrentAdIndex()) {
            mutableAdList.add(adsInfo.getCurrentAdIndex(), adsInfo.getAd());
            for (int i = 0; i < viewModel.sessionCounts.size(); i++) {
                if (viewModel.sessionCounts.get(i).intValue() >= adsInfo.getCurrentAdIndex()) {
                    viewModel.sessionCounts.set(i, Integer.valueOf(viewModel.sessionCounts.get(i).intValue() + 1));
                }
            }
            viewModel.sessionCounts.add(Integer.valueOf(adsInfo.getCurrentAdIndex()));
            // setValue must run on the main thread, unlike the postValue calls used for
            // interstitial statuses; the pair holds the same list objects that later inserts keep
            // changing.
            viewModel.adListLiveData.setValue(new Pair<>(mutableAdList, viewModel.sessionCounts));
        }
    }

    /**
     * True only when the count reaches the threshold, no INTERSTITIAL_ flag is set for the screen,
     * and the configured minimum seconds have passed since the stored app start; for example, 30
     * seconds is checked as 30000 ms.
     */
    private final boolean shouldRequestInterstitial(int activityCountThreshold, int activityCount, AdConfig.BaseActivityCountInterstitialAdConfig baseActivityCountInterstitialAdConfig, String screenName) {
        Object storedStartTime = SessionStore.getInstance().get("app_start_time");
        Long appStartTime = null;
        if (storedStartTime instanceof Long) {
            appStartTime = (Long) storedStartTime;
        }
        // Without a stored Long start time the current time is used, so the elapsed span measured
        // is about zero.
        long startMillis = appStartTime != null ? appStartTime.longValue() : System.currentTimeMillis();
        return activityCountThreshold <= activityCount && BooleanUtils.isNotTrue(adShownFlags.get("INTERSTITIAL_" + screenName))
                && MediaHelper.hasElapsed(startMillis, System.currentTimeMillis(), TimeUnit.SECONDS.toMillis(baseActivityCountInterstitialAdConfig.minTimeToSpentOnAppInSecs));
    }

    /**
     * On a DISPLAYED status, stores the threshold just used so the next one grows from it, and
     * resets the screen's global activity count to 0; every non-null status is then forwarded.
     */
    private static final void onInterstitialAdStatus(InterstitialAdViewModel viewModel, SessionStore sessionStore, String thresholdKey, Integer threshold, String globalSessionActivityCountKey, SingleUseHolder statusHolder) {
        AdStatusBase adStatusBase = (AdStatusBase) statusHolder.take();
        if (adStatusBase != null) {
            if (adStatusBase.getAdState() == AdState.DISPLAYED) {
                sessionStore.put(thresholdKey, threshold);
                sessionStore.put(globalSessionActivityCountKey, 0);
            }
            // postValue allows this to run off the main thread; if several values are posted
            // before delivery, observers see only the latest.
            viewModel.interstitialLiveData.postValue(adStatusBase);
        }
    }

    /**
     * Forwards a theme-change status without touching counts or thresholds.
     */
    private static final void onThemeChangeAdStatus(InterstitialAdViewModel viewModel, SingleUseHolder data) {
        AdStatusBase adStatusBase = (AdStatusBase) data.take();
        if (adStatusBase != null) {
            viewModel.interstitialLiveData.postValue(adStatusBase);
        }
    }

    /**
     * Rebinds list-ad results to the given list and forgets earlier positions. The old source must
     * be removed first, because MediatorLiveData rejects the same source added again with a
     * different observer, and each call creates a new lambda that captures the new list.
     */
    private final void preloadAds(List<ListItem> list) {
        this.sessionCounts.clear();
        this.adListLiveData.removeSource(this.adLoader.getListAdLiveData());
        this.adListLiveData.addSource(this.adLoader.getListAdLiveData(), data -> onListAdLoaded(list, this, (SingleUseHolder) data));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The map is static, so clearing it here resets request flags for every instance, not just
        // this one.
        adShownFlags.clear();
    }

    /**
     * Does nothing when the theme-change screen's INTERSTITIAL_ flag is set or when the config is
     * missing or has ads disabled.
     */
    public final void loadThemeChangeAd(Context context) {
        if (BooleanUtils.isTrue(adShownFlags.get("INTERSTITIAL_" + context.getString(R.string.screen_theme_change)))) {
            return;
        }
        // Parsed again on every call; a null config makes the method do nothing.
        AdConfig adConfig = new com.google.gson.Gson().fromJson(Prefs.Companion.getString("AD_CONFIG"), AdConfig.class);
        AdConfig.BaseScreenAdConfig aDThemeChangeConfig = adConfig != null ? adConfig.themeChangeAdConfig : null;
        if (aDThemeChangeConfig != null && BooleanUtils.isTrue(aDThemeChangeConfig.shouldShowAd)) {
            AdLoader adLoader = this.adLoader;
            String adNetwork = aDThemeChangeConfig.adNetwork;
            MutableLiveData themeAdLiveData = adLoader.requestThemeChangeAd(context, adNetwork, aDThemeChangeConfig.fbAdPlacementId);
            // If the loader returns a LiveData that is already attached, adding it again with a
            // new lambda would be rejected, so it is removed first.
            this.interstitialLiveData.removeSource(themeAdLiveData);
            this.interstitialLiveData.addSource(themeAdLiveData, data -> onThemeChangeAdStatus(this, (SingleUseHolder) data));
        }
    }

    /**
     * Only configs of the activity-count interstitial type lead to a request; any other config, or
     * none, does nothing.
     */
    public final void maybeShowInterstitial(Context context, int activityCount, String screenName) {
        Integer finalActivityCountThreshold;
        String thresholdKey;
        int globalCount;
        Logger.debug("AD_DEBUG", "same session count " + activityCount);
        AdConfig.BaseScreenAdConfig aDScreenConfig = AdConfigUtils.getScreenAdConfig(screenName);

        String globalSessionActivityCountKey = null;
        if (aDScreenConfig instanceof AdConfig.BaseActivityCountInterstitialAdConfig) {
            final SessionStore sharedPrefs = SessionStore.getInstance();
            AdConfig.BaseActivityCountInterstitialAdConfig aDScreenConfigObj = (AdConfig.BaseActivityCountInterstitialAdConfig) aDScreenConfig;
            // Without same-session counting, the count comes from the stored global session count
            if (!aDScreenConfigObj.considerSameSession) {
                // Only the video player, photo viewer and online video player screens have a
                // global count key; any other screen gets null and a count of 0.
                globalSessionActivityCountKey = screenName.equals(((CommonApp) getApplication()).getString(R.string.screen_video_player)) ? SessionStore.SESSION_PLAYED_VIDEO_COUNT_KEY : screenName.equals(((CommonApp) getApplication()).getString(R.string.screen_photo_viewer)) ? SessionStore.SESSION_PHOTO_VIEWED_COUNT_KEY : screenName.equals(((CommonApp) getApplication()).getString(R.string.screen_online_video_player)) ? SessionStore.SESSION_ONLINE_PLAYED_VIDEO_COUNT_KEY : null;
                Logger.debug("AD_DEBUG", "final key for global session count " + globalSessionActivityCountKey);
                String countKey = globalSessionActivityCountKey;
                if (countKey != null) {
                    Object storedCount = sharedPrefs.get(countKey);
                    // A missing or non-Integer stored value counts as 0.
                    Integer count = storedCount instanceof Integer ? (Integer) storedCount : null;
                    if (count != null) {
                        globalCount = count.intValue();
                    } else {
                        globalCount = 0;
                    }
                    activityCount = globalCount;
                } else {
                    activityCount = 0;
                }
            }
            // The same three screens map to stored threshold keys; other screens have none, so the
            // configured threshold always applies to them.
            if (screenName.equals(((CommonApp) getApplication()).getString(R.string.screen_video_player))) {
                thresholdKey = SessionStore.PLAYED_VIDEO_THRESHOLD_KEY;
            } else if (screenName.equals(((CommonApp) getApplication()).getString(R.string.screen_photo_viewer))) {
                thresholdKey = SessionStore.PHOTO_VIEWED_THRESHOLD_KEY;
            } else if (screenName.equals(((CommonApp) getApplication()).getString(R.string.screen_online_video_player))) {
                thresholdKey = SessionStore.ONLINE_VIDEO_VIEWED_THRESHOLD_KEY;
            } else {
                thresholdKey = null;
            }
            Logger.debug("AD_DEBUG", "final threshold key " + thresholdKey);
            Object storedThreshold = thresholdKey != null ? sharedPrefs.get(thresholdKey) : null;
            Integer previousThreshold = storedThreshold instanceof Integer ? (Integer) storedThreshold : null;
            // A stored threshold grows by the configured factor, otherwise the configured threshold applies
            if (previousThreshold != null && previousThreshold.intValue() != 0) {
                // The float product is truncated: a previous 4 with factor 1.5 gives 6, and a
                // previous 5 gives 7 (7.5 cut down). Because each displayed ad stores the value
                // used, thresholds run 4, 6, 9, 13 across displays.
                finalActivityCountThreshold = (int) (previousThreshold.intValue() * aDScreenConfigObj.exponentialValue.floatValue());
            } else {
                finalActivityCountThreshold = aDScreenConfigObj.activityCountThreshold;
            }
            Logger.debug("AD_DEBUG", "finalActivityCountThreshold " + finalActivityCountThreshold);
            Logger.debug("AD_DEBUG", "finalActivityCount " + activityCount);
            boolean shouldRequestAdsForScreen = shouldRequestInterstitial(finalActivityCountThreshold.intValue(), activityCount, aDScreenConfigObj, screenName);
            Logger.debug("AD_DEBUG", "shouldRequestInterstitialAd " + shouldRequestAdsForScreen);

            if (shouldRequestAdsForScreen) {
                AdLoader adLoader = this.adLoader;
                String adNetwork = aDScreenConfigObj.adNetwork;
                MutableLiveData adStatusLiveData = adLoader.requestInterstitialAd(context, adNetwork, screenName, aDScreenConfigObj.fbAdPlacementId);
                // Removed before adding, as in preloadAds, so a repeated LiveData does not hit the
                // duplicate-source rejection.
                this.interstitialLiveData.removeSource(adStatusLiveData);
                // Copied because globalSessionActivityCountKey is assigned more than once, and a
                // lambda can capture only effectively final locals.
                final String globalKey = globalSessionActivityCountKey;
                this.interstitialLiveData.addSource(adStatusLiveData, status -> onInterstitialAdStatus(this, sharedPrefs, thresholdKey, finalActivityCountThreshold, globalKey, (SingleUseHolder) status));
            }
        }
    }

    /**
     * Starts list-ad requests for the video folder or video list screen when the network is
     * connected and both the global and per-screen configs enable ads. Each index in adsIndexList
     * is requested once per class name, using the key class name, underscore, index. For example,
     * indexes {3, 10} give keys ending in _3 and _10. The flag is set before the request, so
     * repeats are skipped until the map is cleared.
     */
    public final void requestAdsForScreen(String screen, List<ListItem> list, String actualClassName) {
        AdConfig.BaseScreenAdConfig aDScreenConfig;
        Boolean shouldShowListAd = null;
        if (MediaHelper.isNetworkConnected()) {
            AdConfig adConfig = new com.google.gson.Gson().fromJson(Prefs.Companion.getString("AD_CONFIG"), AdConfig.class);
            // isNotTrue treats a null config as disabled, so nothing is requested.
            if (BooleanUtils.isNotTrue(adConfig != null ? Boolean.valueOf(adConfig.shouldShowAd) : null)) {
                return;
            }
            Context context = CommonApp.getContext();
            if (screen.equals(context.getString(R.string.screen_video_folder))) {
                AdConfig.BaseScreenAdConfig videoFolderAdConfig = adConfig.videoFolderAdConfig;
                if (BooleanUtils.isNotTrue(videoFolderAdConfig != null ? Boolean.valueOf(videoFolderAdConfig.shouldShowAd) : null)) {
                    return;
                }
                // Ads are preloaded only for a list that is not empty.
                if (!app.util.ListUtils.isEmpty(list)) {
                    Logger.debug("AD_DEBUG", "Loading " + adConfig.videoFolderAdConfig.adsIndexList.length + " ads for folder screen");
                    // Runs before the requests so any result is inserted into this list; it runs
                    // even when every index is already flagged, and still clears the recorded
                    // positions.
                    preloadAds(list);
                    for (int adIndex : adConfig.videoFolderAdConfig.adsIndexList) {
                        Map<String, Boolean> map = adShownFlags;
                        if (BooleanUtils.isNotTrue(map.get(actualClassName + "_" + adIndex))) {
                            map.put(actualClassName + "_" + adIndex, Boolean.TRUE);
                            AdLoader adLoader = this.adLoader;
                            String adNetwork = adConfig.videoFolderAdConfig.adNetwork;
                            adLoader.requestListAd(adNetwork, adIndex, actualClassName, 2);
                        } else {
                            Logger.debug("AD_DEBUG", "for " + actualClassName + "_" + adIndex + " ad already in progress");
                        }
                    }
                }
            } else if (screen.equals(context.getString(R.string.screen_video_list))) {
                if (adConfig != null && (aDScreenConfig = adConfig.videoListAdConfig) != null) {
                    shouldShowListAd = aDScreenConfig.shouldShowAd;
                }
                // The list is not checked for emptiness here; with an empty list, every loaded
                // ad's index is too large and the ad is not inserted.
                if (!BooleanUtils.isNotTrue(shouldShowListAd)) {
                    Logger.debug("AD_DEBUG", "Loading " + adConfig.videoListAdConfig.adsIndexList.length + " ads for video list screen");
                    preloadAds(list);
                    for (int adIndex : adConfig.videoListAdConfig.adsIndexList) {
                        Map<String, Boolean> map2 = adShownFlags;
                        if (BooleanUtils.isNotTrue(map2.get(actualClassName + "_" + adIndex))) {
                            map2.put(actualClassName + "_" + adIndex, Boolean.TRUE);
                            AdLoader adLoader2 = this.adLoader;
                            String adNetwork2 = adConfig.videoListAdConfig.adNetwork;
                            adLoader2.requestListAd(adNetwork2, adIndex, actualClassName, 2);
                        } else {
                            Logger.debug("AD_DEBUG", "for " + actualClassName + "_" + adIndex + " ad already in progress");
                        }
                    }
                }
            }
        }
    }

    /**
     * Observers get a pair of the list with ads and the ad positions.
     */
    public final MediatorLiveData<Pair<List<ListItem>, List<Integer>>> getAdListLiveData() {
        return this.adListLiveData;
    }

    public final MediatorLiveData<AdStatusBase> getInterstitialLiveData() {
        return this.interstitialLiveData;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns the same static map as getShownFlagsMap.
         */
        public final Map<String, Boolean> getShownFlags() {
            return InterstitialAdViewModel.getShownFlagsMap();
        }
    }
}
