/*
 * Static entry point that hands initialization, version and state queries to one shared MoPubCore
 * created when the class loads.
 */
package ads;

import android.content.Context;

public final class AdsSdk {
    private static MoPubCore sdk = new MoPubCore();

    public static void init(Context context) {
        sdk.initialize(context.getApplicationContext());
    }

    public static String getVersion() {
        return sdk.getVersion();
    }

    public static boolean isInitialized() {
        return sdk.isInitialized();
    }
}
