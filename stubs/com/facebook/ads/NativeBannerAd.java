package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** Stand-in for Audience Network's {@code NativeBannerAd} (not served): never fills. */
public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Empty, so no view is registered for clicks.
     */
    public void registerViewForInteraction(View view, ImageView iconView, List<View> clickableViews) {
    }
}
