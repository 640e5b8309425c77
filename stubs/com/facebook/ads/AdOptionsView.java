/*
 * Ignores both ad arguments and draws nothing, unlike the real view, which shows the ad's options
 * icon.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for Audience Network's {@code AdOptionsView} (not served): an empty layout. */
public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
