package com.facebook.ads;

/** Stand-in for Audience Network's {@code NativeAdListener} (not served). */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
