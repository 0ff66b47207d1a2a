/*
 * Keeps no state: the constructor, start and attach accept their arguments and return without
 * acting on them.
 */
package com.norlelor.video.app.player.data;

import com.norlelor.video.app.player.common.PlayerListenerRegistry;
import com.norlelor.video.share.player.framework.OverlayContext;

public class ContentsHelper {
    public ContentsHelper(OverlayContext overlayContext) {
    }

    public void start() {
    }

    public void attach(PlayerListenerRegistry sender) {
    }
}
