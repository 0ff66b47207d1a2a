package com.norlelor.video.share.player.framework;

/**
 * Data shared by the overlays of one player (OverlayContext.addDataModel); the framework calls
 * onDestroy once when the player is released.
 */
public interface DataModel {
    void onDestroy();
}
