/*
 * Clears the showing overlay whenever a player state event reports that an ad started, unless
 * overlay 27 is showing or the ad type does not qualify. The receiver is registered in the
 * constructor, so this works from construction on.
 */
package com.norlelor.video.app.player.common;

import com.norlelor.video.app.player.ui.overlay.OverlayUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;

/**
 * <pre>
 *     广告开始播放时清理正在显示的悬浮层
 * </pre>
 */
final class AdOverlayClearer {
    private final OverlayContext overlayContext;

    AdOverlayClearer(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        // Field initializers run before the constructor body, so adStartReceiver is already set
        // when it is registered here.
        overlayContext.registerReceiver(OnPlayerStateEvent.class, adStartReceiver);
    }

    private final EventReceiver<OnPlayerStateEvent> adStartReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            if (event.getState() == OnPlayState.ON_AD_STARTED) {
                // Overlay 27 being shown blocks the clear for every ad type.
                if (overlayContext.isShowing(27)) {
                    return;
                }

                int adType = event.getAdType();

                // Type 1 qualifies only when the video source is not INSERT; types 2 and 10 and
                // any code accepted by OverlayUtils.isAdRequestCode always qualify. For example,
                // type 1 from an INSERT source with no other match leaves overlays in place.
                boolean shouldClearOverlay =
                        (adType == 1 && event.getVideo().getVideoSource() != VideoSource.INSERT)
                        || adType == 2
                        || adType == 10
                        || OverlayUtils.isAdRequestCode(adType);

                if (shouldClearOverlay) {
                    overlayContext.clearShowingOverlay();
                }
            }
        }
    };
}
