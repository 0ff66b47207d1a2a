package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The VOD presenter's status overlay. The presenter only constructs it, and nothing in the tree
 * says what it shows: it keeps its overlay context and adds nothing to the player view.
 */
public class StatusOverlay {
    private final OverlayContext overlayContext;

    public StatusOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }
}
