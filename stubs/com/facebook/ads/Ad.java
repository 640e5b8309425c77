package com.facebook.ads;

/** Stand-in for Audience Network's {@code Ad} (not served): what every ad offers. */
public interface Ad {
    String getPlacementId();

    void loadAd();

    boolean isAdInvalidated();

    void destroy();

    interface LoadAdConfig {
    }

    interface LoadConfigBuilder {
        LoadAdConfig build();
    }
}
