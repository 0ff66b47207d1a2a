/*
 * Builds a CommonAdKeyController and connects it to the overlay through two objects: a
 * PlayerStatusProvider that queries the overlay's player manager on every call, and a
 * TrunkAdManagerWrapper over the overlay's ad manager.
 */
package com.norlelor.video.app.player.adkey;

import com.norlelor.video.share.player.framework.OverlayContext;

public class CommonAdKeyManager {
    private CommonAdKeyController mCommonAdKeyController;
    /**
     * Reads mOverlayContext only when called, so assigning that field in the constructor after
     * this initializer is fine. isAdPlaying also counts a paused ad.
     */
    private PlayerStatusProvider mPlayerStatus = new PlayerStatusProvider() {
        public boolean isPaused() {
            return CommonAdKeyManager.this.mOverlayContext.getPlayerManager().isPaused();
        }

        public int getCurrentState() {
            return CommonAdKeyManager.this.mOverlayContext.getPlayerManager()
                    .getStatus().ordinal();
        }

        @Override
        public boolean isPlaying() {
            return CommonAdKeyManager.this.mOverlayContext.getPlayerManager().isPlaying();
        }

        public boolean isAdPlaying() {
            return CommonAdKeyManager.this.mOverlayContext.getPlayerManager()
                    .isAdPlayingOrPausing();
        }
    };
    private OverlayContext mOverlayContext;

    public CommonAdKeyManager(OverlayContext context) {
        this.mOverlayContext = context;
        this.mCommonAdKeyController = new CommonAdKeyController();
        this.mCommonAdKeyController.setPlayerStatus(this.mPlayerStatus);
        this.mCommonAdKeyController.setAdController(new TrunkAdManagerWrapper(context));
    }
}
