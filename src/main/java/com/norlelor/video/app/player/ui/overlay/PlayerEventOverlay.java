package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The AI watch page's player event overlay: the presenter builds it and adds it to the listener
 * registry's event dispatcher. Nothing in the tree says what it shows or which events it takes:
 * it keeps its overlay context and adds nothing to the player view.
 */
public class PlayerEventOverlay {
    private final OverlayContext overlayContext;

    public PlayerEventOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }
}
