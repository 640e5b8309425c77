/*
 * Passes the given context straight to AudienceNetworkAds.initialize and does nothing else.
 */
package ads.interstitial;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the ad network (Audience Network) at app start.
 */
public final class AdsInitializer {

    private AdsInitializer() {
    }

    public static void init(Context context) {
        AudienceNetworkAds.initialize(context);
    }
}
