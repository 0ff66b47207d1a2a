/*
 * Shows or hides the ad view owned by the overlay context's ad manager; pausing playback hides
 * that view first, then pauses the player.
 */
package com.norlelor.video.app.player.webh5;

import android.view.View;

import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.OverlayContext;

public class AdVisibilityController {
    private IAdManager adManager;
    private OverlayContext overlayContext;

    public AdVisibilityController(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        this.adManager = this.overlayContext.getAdManager();
    }

    public void pausePlayback() {
        setAdViewVisible(false);
        this.overlayContext.getPlayerManager().pause();
    }

    /**
     * Returns early when there is no ad manager. Showing sends the ad manager an event before the
     * view changes. A null ad view skips the change, and hiding uses GONE so the view takes no
     * layout space.
     */
    public void setAdViewVisible(boolean bVisible) {
        if (this.adManager == null) {
            return;
        }
        if (bVisible) {
            this.adManager.handleTrunkAdEvent(6, 6);
        }
        View adView = this.adManager.getAdView();
        if (adView != null) {
            int visibility;
            if (bVisible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            adView.setVisibility(visibility);
        }
    }
}
