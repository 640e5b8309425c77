/*
 * Every Ad call forwards to the inner BannerAd; withAdListener wraps the listener so callbacks
 * name this view, not the inner ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in for Audience Network's banner {@code AdView} (not served): an empty layout whose ad never fills. */
public class AdView extends RelativeLayout implements Ad {
    private final BannerAd ad;

    /**
     * adSize is ignored here, unlike Audience Network, which sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        ad = new BannerAd(context, placementId);
    }

    @Override
    public String getPlacementId() {
        return ad.getPlacementId();
    }

    @Override
    public void loadAd() {
        ad.loadAd();
    }

    public void loadAd(LoadAdConfig config) {
        ad.loadAd();
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    @Override
    public boolean isAdInvalidated() {
        return ad.isAdInvalidated();
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    private final class BannerAd extends BaseAd {
        BannerAd(Context context, String placementId) {
            super(context, placementId);
        }
    }

    public interface AdViewLoadConfig extends LoadAdConfig {
    }

    public class AdViewLoadConfigBuilder implements LoadConfigBuilder {
        public AdViewLoadConfigBuilder withAdListener(AdListener adListener) {
            ad.listener = new AdListener() {
                @Override
                public void onError(Ad a, AdError adError) {
                    adListener.onError(AdView.this, adError);
                }

                @Override
                public void onAdLoaded(Ad a) {
                    adListener.onAdLoaded(AdView.this);
                }

                @Override
                public void onAdClicked(Ad a) {
                    adListener.onAdClicked(AdView.this);
                }

                @Override
                public void onLoggingImpression(Ad a) {
                    adListener.onLoggingImpression(AdView.this);
                }
            };
            return this;
        }

        @Override
        public AdViewLoadConfig build() {
            return new AdViewLoadConfig() {
            };
        }
    }
}
