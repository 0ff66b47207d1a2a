/*
 * Builds a TrunkAdKeyController, which registers itself for key events. It gives the controller a
 * PlayerStatusProvider that queries the overlay's player manager on every call, plus a
 * TrunkAdManagerWrapper attached through bindAdController, so the controller starts receiving
 * allowed-event lists.
 */
package com.norlelor.video.app.player.adkey;

import com.norlelor.video.share.player.framework.OverlayContext;

public class TrunkAdKeyManager {
    private OverlayContext overlayContext;
    private TrunkAdKeyController trunkAdKeyController;
    private PlayerStatusProvider playerStatus = new PlayerStatusProvider() {
        @Override
        public boolean isPaused() {
            return TrunkAdKeyManager.this.overlayContext.getPlayerManager().isPaused();
        }

        @Override
        public int getCurrentState() {
            return TrunkAdKeyManager.this.overlayContext
                    .getPlayerManager().getStatus().ordinal();
        }

        @Override
        public boolean isPlaying() {
            return TrunkAdKeyManager.this.overlayContext.getPlayerManager().isPlaying();
        }

        @Override
        public boolean isAdPlaying() {
            return TrunkAdKeyManager.this.overlayContext.getPlayerManager().isAdPlayingOrPausing();
        }
    };

    public TrunkAdKeyManager(OverlayContext context) {
        this.overlayContext = context;
        this.trunkAdKeyController = new TrunkAdKeyController();
        this.trunkAdKeyController.setPlayerStatus(this.playerStatus);
        // bindAdController installs the listener that fills the controller's allowed events; until
        // it first fires, every canExecuteAdEvent check is false.
        this.trunkAdKeyController.bindAdController(new TrunkAdManagerWrapper(context));
    }
}
