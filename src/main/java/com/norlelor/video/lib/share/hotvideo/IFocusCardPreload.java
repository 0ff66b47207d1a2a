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

    /**
     * After a page load has put its hot videos in HotVideoProvider: the preload itself waits for a focused
     * card (startPreload(focusData, list)), so a page load starts none.
     */
    default void startPreload() {
    }

    void stopPreload();

    void release();
}
