/*
 * Pairs an ad request's state with its payload in an immutable holder; obj is untyped, so readers
 * cast it.
 */
package com.dorviren.common.ads.model;

/**
 * The outcome of an ad request: its state and what it brought (a result object, or null).
 */
public final class AdLoadingStatus {
    public final AdState state;
    public final Object obj;

    public AdLoadingStatus(AdState state, Object obj) {
        this.state = state;
        this.obj = obj;
    }
}
