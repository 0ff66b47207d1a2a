/*
 * Its constructor ignores the overlay context it receives, and release has an empty body.
 */
package com.norlelor.video.app.player.data;

import com.norlelor.video.share.player.framework.OverlayContext;

public class PlayerOverlayHelper {
    public PlayerOverlayHelper(OverlayContext overlayContext) {
    }

    public void release() {
    }
}
