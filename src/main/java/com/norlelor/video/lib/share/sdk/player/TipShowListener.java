/*
 * Takes one PlaybackInfo tip at a time through handleTip, which answers with an int, and offers
 * clearTips for removing tips.
 */
package com.norlelor.video.lib.share.sdk.player;

public interface TipShowListener {
    int handleTip(PlaybackInfo tip);

    void clearTips();
}
