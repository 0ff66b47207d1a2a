package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;

/**
 * Told the player's status when it changes (OverlayStateHelper hands it on to each listener).
 */
public interface ContentCallback {
    void onPlayerStatusChanged(PlayerStatus playerStatus);
}
