package com.norlelor.video.app.albumdetail;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.albumdetail.utils.ConcurrentUtils;
import com.norlelor.video.lib.share.controller.HostContext;

/**
 * What the detail page's presenter and panels ask of the page that holds them (AlbumDetailProxy):
 * the host context (activity, intent, layout metrics, player feature) plus the page's helper,
 * its lifecycle state and its screen-mode changes.
 */
public interface DetailHost extends HostContext {
    ConcurrentUtils getPlayerHost();

    /**
     * 0 created, 1 started, 2 resumed, 4 paused, 3 stopped, 5 destroyed.
     */
    int getLifecycleState();

    void onScreenModeChanged(ScreenMode oldScreenMode, ScreenMode newScreenMode);
}
