/*
 * Builds the same action/source Bundles as Analytics.createEvent, except that a null source is
 * left out rather than stored. Every other method forwards to of.
 */
package analytics;

import android.os.Bundle;

/**
 * Parameter bundles for {@link Analytics}: an action and an optional source.
 */
public final class AnalyticsParams {

    private AnalyticsParams() {
    }

    public static Bundle of(String action, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        if (source != null) {
            bundle.putString("source", source);
        }
        return bundle;
    }

    public static Bundle of(String action) {
        return of(action, null);
    }

    public static Bundle create(String action, String source) {
        return of(action, source);
    }

    public static Bundle build(String action, String source) {
        return of(action, source);
    }

    public static Bundle buildParams(String action) {
        return of(action);
    }

    public static Bundle forAction(String action) {
        return of(action);
    }

    /**
     * The skin name becomes the action, with no source, so logEvent(Bundle) names the event after
     * the skin.
     */
    public static Bundle fromSkinName(String skinName) {
        return of(skinName);
    }
}
