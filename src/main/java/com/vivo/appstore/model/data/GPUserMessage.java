/*
 * Plain holder of an effective time and an onlyGP int with final accessors. @Keep stops the
 * shrinker from removing or renaming its members, so they can still be found by name at runtime.
 */
package com.vivo.appstore.model.data;

import androidx.annotation.Keep;

@Keep
public final class GPUserMessage {

    private long effectiveTime;
    private int onlyGP;

    public final long getEffectiveTime() {
        return effectiveTime;
    }

    public final int getOnlyGP() {
        return onlyGP;
    }

    public final void setEffectiveTime(long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public final void setOnlyGP(int onlyGP) {
        this.onlyGP = onlyGP;
    }
}
