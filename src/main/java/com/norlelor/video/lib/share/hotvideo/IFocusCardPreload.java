package com.norlelor.video.lib.share.hotvideo;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

/**
 * The player's preloader of the focused card's video (the player provider's hot-video preloader):
 * whether preloading and its use-act pingback are on, the delay after a focus, and the preload itself.
 */
public interface IFocusCardPreload {
    boolean isFocusPreloadEnabled();

    boolean isUseractPingbackEnabled();

    int getFocusPreloadDelay();

    void startPreload(EPGData focusData, List<EPGData> list);

    void stopPreload();

    void release();
}
