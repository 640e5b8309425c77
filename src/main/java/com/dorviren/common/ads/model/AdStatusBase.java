/*
 * Pairs an AdState with an optional AdFlag, both fixed at construction; subclasses implement
 * handle() to act on that state.
 */
package com.dorviren.common.ads.model;

import org.jetbrains.annotations.Nullable;

public abstract class AdStatusBase {
    private AdState adState;
    private AdFlag adFlag;

    public AdStatusBase(AdState adState, @Nullable AdFlag flag) {
        this.adState = adState;
        this.adFlag = flag;
    }

    /**
     * method to handle the current ad state
     */
    public abstract void handle();

    public final AdFlag getAdFlag() {
        return adFlag;
    }

    public final AdState getAdState() {
        return adState;
    }
}
