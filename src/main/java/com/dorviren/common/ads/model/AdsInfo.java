/*
 * Immutable value pairing an ad list item with its index, with Kotlin data-class style equality,
 * hashing and text form. Two instances are equal only when both the item and the index match.
 */
package com.dorviren.common.ads.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ads.interstitial.AdListItem;

public final class AdsInfo {
    @NotNull
    private final AdListItem ad;
    private final int currentAdIndex;

    public AdsInfo(@NotNull AdListItem ad, int currentAdIndex) {
        this.ad = ad;
        this.currentAdIndex = currentAdIndex;
    }

    @NotNull
    public final AdListItem getAd() {
        return ad;
    }

    public final int getCurrentAdIndex() {
        return currentAdIndex;
    }

    /**
     * Default-arguments constructor: when bit 2 of the mask is set, the passed index is ignored
     * and -1 is used, e.g. (item, 5, 2, null) gives -1 and (item, 5, 0, null) gives 5.
     */
    public AdsInfo(AdListItem adListItem, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(adListItem, (i2 & 2) != 0 ? -1 : i);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdsInfo)) {
            return false;
        }
        AdsInfo adsInfo = (AdsInfo) other;
        if (!Intrinsics.areEqual(this.ad, adsInfo.ad)) {
            return false;
        }
        if (this.currentAdIndex != ((AdsInfo) other).currentAdIndex) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the item hash and the index as hash*31+index, consistent with equals.
        return (this.ad.hashCode() * 31) + this.currentAdIndex;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdsInfo(ad=");
        sb.append(this.ad);
        sb.append(", currentAdIndex=");
        sb.append(this.currentAdIndex);
        sb.append(')');
        return sb.toString();
    }
}
