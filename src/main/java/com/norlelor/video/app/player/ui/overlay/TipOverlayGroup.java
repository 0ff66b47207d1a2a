package com.norlelor.video.app.player.ui.overlay;

import com.norlelor.video.app.player.ui.Tip.TipOverlay;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The AI watch page's tips: the tip overlay over the page's player view, as the VOD presenter
 * builds its own (createTipOverlay), for the AI watch source.
 */
public class TipOverlayGroup {
    private final TipOverlay tipOverlay;

    public TipOverlayGroup(OverlayContext overlayContext) {
        this.tipOverlay = new TipOverlay(overlayContext.getActivityContext(), (GalaPlayerView) overlayContext.getRootView(),
                overlayContext, SourceType.AIWATCH);
    }
}
