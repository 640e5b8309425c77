/*
 * Each interstitial request builds a fresh InterstitialAd and its own LiveData, plus a listener
 * that turns every network callback into an AdState. That state is published into that LiveData
 * inside a SingleUseHolder together with the Ad. List ads instead share one LiveData for all
 * requests, so observers tell them apart by the index carried in AdsInfo. Loading is asynchronous,
 * so callers learn the outcome only by observing what they are given.
 */
package ads.interstitial;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.dorviren.common.ads.model.AdState;
import com.dorviren.common.ads.model.AdStatusBase;
import com.dorviren.common.ads.model.AdsInfo;
import com.dorviren.common.application.CommonApp;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import app.R;
import app.ads.InterstitialAdHolder;
import app.state.SingleUseHolder;
import app.util.Logger;

/**
 * Loads the ads that InterstitialAdViewModel asks for from the configured network (Audience
 * Network, "facebook") and reports each one's states as single-use values. A request for a screen
 * is flagged "INTERSTITIAL_<screen>" in the view model's shared flags while it runs; the flag is
 * lifted when the ad fails or is closed, so the next count can ask again.
 */
public final class AdLoader {
    private static final String TAG = "AD_DEBUG";
    private static final String NETWORK_FACEBOOK = "facebook";

    /**
     * One stream serves every list-ad request: a later fill replaces the value, so an observer
     * that subscribes late sees only the latest ad.
     */
    private final MutableLiveData<SingleUseHolder<AdsInfo>> listAdLiveData = new MutableLiveData<>();

    public MutableLiveData<SingleUseHolder<AdsInfo>> getListAdLiveData() {
        return listAdLiveData;
    }

    public MutableLiveData<SingleUseHolder<AdStatusBase>> requestThemeChangeAd(Context context, String adNetwork, String fbAdPlacementId) {
        return requestInterstitialAd(context, adNetwork, context.getString(R.string.screen_theme_change), fbAdPlacementId);
    }

    public MutableLiveData<SingleUseHolder<AdStatusBase>> requestInterstitialAd(Context context, String adNetwork, String screenName, String fbAdPlacementId) {
        MutableLiveData<SingleUseHolder<AdStatusBase>> status = new MutableLiveData<>();
        // For a screen name S the key is INTERSTITIAL_S, the same key that report removes.
        String flag = "INTERSTITIAL_" + screenName;
        // Any network other than facebook (case ignored, null included) gets ERROR at once and
        // sets no flag. The value is set before returning, so it is already there when the caller
        // starts observing.
        if (!NETWORK_FACEBOOK.equalsIgnoreCase(adNetwork)) {
            Logger.debug(TAG, "no ad network " + adNetwork + " for " + screenName);
            status.setValue(new SingleUseHolder<>(new InterstitialAdHolder(AdState.ERROR, null, null)));
            return status;
        }
        // Set before loading so the view model sees a request running; only ERROR or DISMISSED
        // clears it, so an ad that loads but is never shown keeps it set.
        InterstitialAdViewModel.getShownFlagsMap().put(flag, Boolean.TRUE);
        InterstitialAd interstitialAd = new InterstitialAd(context, fbAdPlacementId);
        InterstitialAdListener listener = new InterstitialAdListener() {
            // Every callback passes through here, so the flag is cleared before the state is
            // published and an observer reacting to ERROR or DISMISSED already finds the screen
            // free to ask again.
            private void report(AdState state, Ad ad) {
                if (state == AdState.ERROR || state == AdState.DISMISSED) {
                    InterstitialAdViewModel.getShownFlagsMap().remove(flag);
                }
                status.setValue(new SingleUseHolder<>(new InterstitialAdHolder(state, null, ad)));
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.debug(TAG, "interstitial for " + screenName + " failed: " + adError.getErrorMessage());
                report(AdState.ERROR, ad);
                // Destroyed only after report, so active observers receive the holder before the
                // ad is released.
                ad.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                report(AdState.LOADED, ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                report(AdState.CLICKED, ad);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                report(AdState.IMPRESSION, ad);
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                report(AdState.DISPLAYED, ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                report(AdState.DISMISSED, ad);
                ad.destroy();
            }
        };
        // The listener rides in the load config; the status LiveData is returned still empty,
        // apart from the error case above, and is filled by the callbacks.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
        return status;
    }

    /**
     * A filled list ad is published with its index; one that fails is only logged, so the list
     * stays as it is.
     */
    public void requestListAd(String adNetwork, int adIndex, String className, int adType) {
        // Unlike interstitials, an unsupported network yields nothing here, not even an error
        // value.
        if (!NETWORK_FACEBOOK.equalsIgnoreCase(adNetwork)) {
            Logger.debug(TAG, "no ad network " + adNetwork + " for " + className + "_" + adIndex);
            return;
        }
        NativeBannerAd nativeAd = new NativeBannerAd(CommonApp.getContext(), null);
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.debug(TAG, "list ad " + className + "_" + adIndex + " failed: " + adError.getErrorMessage());
                ad.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ListAd keeps the requested adType so the list can give the row that view
                // type, and adIndex tells where it goes.
                listAdLiveData.setValue(new SingleUseHolder<>(new AdsInfo(new ListAd(nativeAd, adType), adIndex)));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    /** A filled native ad in a list; its view type is the ad type it was asked with. */
    public static final class ListAd extends AdListItem {
        private final NativeBannerAd ad;
        private final int adType;

        ListAd(NativeBannerAd ad, int adType) {
            this.ad = ad;
            this.adType = adType;
        }

        /**
         * The same type for every position.
         */
        @Override
        public int getItemType(int position) {
            return adType;
        }
    }
}
