package ads.interstitial;

import android.content.Context;

import app.util.Logger;

/**
 * Starts the ad networks at app start. No ad network is reachable here, so ads never fill; this
 * only records that the app asked.
 */
public final class AdsInitializer {

    private static boolean initialized;

    private AdsInitializer() {
    }

    public static void init(Context context) {
        initialized = true;
        Logger.log("AdsInitializer", "ads initialised: no ad network answers, ads never fill");
    }
}
