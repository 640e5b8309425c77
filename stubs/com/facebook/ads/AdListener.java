/*
 * Declares the four callbacks an ad reports.
 */
package com.facebook.ads;

/** Stand-in for Audience Network's {@code AdListener} (not served). */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
