package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Helper of the Audience Network stand-in (no such class in the library): the load that never
 * fills (or, under the test hook, fills), reported on the main looper as the real SDK does.
 */
abstract class BaseAd implements Ad {
    final Context context;
    final String placementId;
    AdListener listener;
    boolean loaded;
    boolean destroyed;

    BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (AudienceNetworkAds.delivers()) {
                loaded = true;
                if (listener != null) listener.onAdLoaded(this);
            } else if (listener != null) {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /**
     * The config is ignored, unlike the SDK, where the listener comes from the config passed here;
     * the builder's withAdListener has already stored it on the ad.
     */
    public void loadAd(LoadAdConfig config) {
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        listener = null;
    }

    final class Config implements LoadAdConfig {
    }
}
