/*
 * Describes how a tip behaves through an int type and two switches, one for staying on screen and
 * one for being interrupted. These read 0 and false until set, and each real setter returns this
 * for chaining. PlaybackInfo.toString prints all three values.
 */
package com.norlelor.video.lib.share.sdk.player;

public class TipAttributes {
    private int type;
    private boolean supportPersistent;
    private boolean supportInterrupt;

    public TipAttributes() {
    }

    public int getType() {
        return this.type;
    }

    public boolean isSupportInterrupt() {
        return this.supportInterrupt;
    }

    public boolean isSupportPersistent() {
        return this.supportPersistent;
    }

    public TipAttributes setType(int type) {
        this.type = type;
        return this;
    }

    public TipAttributes setSupportInterrupt(boolean supportInterrupt) {
        this.supportInterrupt = supportInterrupt;
        return this;
    }

    public TipAttributes enableFlag(boolean isDefault) {
        return this;
    }

    public TipAttributes setSupportPersistent(boolean persistent) {
        this.supportPersistent = persistent;
        return this;
    }

    public TipAttributes withLevel(int level) {
        return this;
    }
}
