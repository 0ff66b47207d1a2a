package com.norlelor.video.app.player.progress;

import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The VOD presenter's progress controller (createProgressOverlay). The presenter only constructs
 * it, and nothing in the tree says what it does beyond what the progress registry already hands
 * the seek bar: it keeps its overlay context and adds nothing to the player view.
 */
public class ProgressController {
    private final OverlayContext overlayContext;

    public ProgressController(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }
}
