package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's {@code InterstitialAd} (not served): never fills; {@link #show()}
 * shows nothing unless a test has made ads deliver (then the ad is displayed and dismissed).
 */
public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public boolean show() {
        if (!isAdLoaded()) return false;
        loaded = false;
        if (listener instanceof InterstitialAdListener) {
            InterstitialAdListener l = (InterstitialAdListener) listener;
            l.onInterstitialDisplayed(this);
            l.onLoggingImpression(this);
            l.onInterstitialDismissed(this);
        }
        return true;
    }

    public interface InterstitialLoadAdConfig extends LoadAdConfig {
    }

    public class InterstitialAdLoadConfigBuilder implements LoadConfigBuilder {
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener adListener) {
            listener = adListener;
            return this;
        }

        @Override
        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig() {
            };
        }
    }
}
