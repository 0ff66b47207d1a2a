/*
 * Combines the ad controller contract with the player's ad-info and state-change callbacks into
 * one presenter type.
 */
package com.norlelor.video.player.ads;

import com.norlelor.sdk.player.IMediaPlayer;
import player.ad.trunk.controller.api.AdController;

/**
 * The release and switchScreen methods let a composite presenter pass teardown and screen changes
 * to each child presenter.
 */
public interface AdPresenterBase extends AdController, IMediaPlayer.OnAdInfoListener, IMediaPlayer.OnStateChangedListener {
    void release();

    void switchScreen(boolean z, float f);
}
