/*
 * Text and priority for a tip button. Priority starts at -1 instead of 0, and both setters return
 * this so they chain.
 */
package com.norlelor.video.lib.share.sdk.player;

public class TipButtonInfo {
    private int priority = -1;
    private String text;

    public TipButtonInfo() {
    }

    public int getPriority() {
        return this.priority;
    }

    public String getText() {
        return this.text;
    }

    public TipButtonInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public TipButtonInfo setText(String text) {
        this.text = text;
        return this;
    }
}
