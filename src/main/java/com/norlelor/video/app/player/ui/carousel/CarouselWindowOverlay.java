package com.norlelor.video.app.player.ui.carousel;

import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The carousel's overlay in the small window. OverlayRepository2 names its overlay properties (key
 * 34, priority 0); nothing in the tree constructs it or says what it shows: it keeps its overlay
 * context and adds nothing to the player view.
 */
public class CarouselWindowOverlay {
    private final OverlayContext overlayContext;

    public CarouselWindowOverlay(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }
}
