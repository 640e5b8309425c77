package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

    /**
     * The display, the watched impression and the close come one after another, each in a main-looper
     * turn of its own that the previous one leaves behind it, as a shown ad's do while it is watched.
     */
    public boolean show() {
        // Nothing is drawn, unlike the SDK: the show is only the listener calls posted below.
        // Clearing loaded makes a second show return false until the next fill.
        if (!isAdLoaded()) return false;
        loaded = false;
        if (listener instanceof InterstitialAdListener) {
            InterstitialAdListener l = (InterstitialAdListener) listener;
            Handler main = new Handler(Looper.getMainLooper());
            main.post(() -> {
                l.onInterstitialDisplayed(this);
                main.post(() -> {
                    l.onLoggingImpression(this);
                    main.post(() -> l.onInterstitialDismissed(this));
                });
            });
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
