/*
 * delivers() is package-private, so only classes in this package read the switch.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Audience Network's {@code AudienceNetworkAds} (not served): initialisation, and the
 * stand-in's test hook. Ads never fill: every load reports {@link AdError#NO_FILL} to its
 * listener, so an unlock-by-ad is never watched, unless a test calls {@link #deliverForTest(boolean)}.
 */
public final class AudienceNetworkAds {
    private static volatile boolean deliver;

    private AudienceNetworkAds() {
    }

    /** Nothing to start: the stand-in reaches no network. */
    public static void initialize(Context context) {
    }

    /** Test hook: while set, loads succeed and a shown interstitial is watched to its end and closed. */
    public static void deliverForTest(boolean deliverAds) {
        deliver = deliverAds;
    }

    static boolean delivers() {
        return deliver;
    }
}
