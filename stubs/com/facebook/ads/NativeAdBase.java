package com.facebook.ads;

import android.content.Context;

/** Stand-in for Audience Network's {@code NativeAdBase} (not served): a native ad's texts; never fills. */
public abstract class NativeAdBase extends BaseAd {
    NativeAdBase(Context context, String placementId) {
        super(context, placementId);
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public String getAdCallToAction() {
        // Fixed texts after a fill and null before it, where the SDK returns the served ad's own
        // texts.
        return isAdLoaded() ? "Open" : null;
    }

    public boolean hasCallToAction() {
        return isAdLoaded();
    }

    public String getAdvertiserName() {
        return isAdLoaded() ? "Test advertiser" : null;
    }

    public String getAdSocialContext() {
        return isAdLoaded() ? "Test ad" : null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public interface NativeLoadAdConfig extends LoadAdConfig {
    }

    public class NativeAdLoadConfigBuilder implements LoadConfigBuilder {
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener adListener) {
            listener = adListener;
            return this;
        }

        @Override
        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig() {
            };
        }
    }
}
