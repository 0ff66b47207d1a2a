package com.norlelor.video.lib.share.sdk.player.ui;

import com.norlelor.video.lib.share.sdk.player.PlaybackInfo;

/**
 * Told when the user chooses what a player tip offers (clicks the tip).
 */
public interface PanelListener {
    void onItemChosen(PlaybackInfo data);
}
