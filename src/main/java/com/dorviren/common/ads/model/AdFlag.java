/*
 * Mutable holder for one on/off switch passed with an ad state.
 */
package com.dorviren.common.ads.model;

public class AdFlag {
    public boolean enabled;

    public AdFlag(boolean enable) {
        this.enabled = enable;
    }
}
