package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The presenters' assist overlay (the VOD presenter builds it as AssistOverlay, the live presenter
 * as AuxiliaryOverlay: one class). Both only construct it, and nothing in the tree says what it
 * shows: it keeps its overlay context and adds nothing to the player view.
 */
public class AssistOverlay {
    private final OverlayContext overlayContext;

    public AssistOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }
}
