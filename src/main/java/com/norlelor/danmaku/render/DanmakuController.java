package com.norlelor.danmaku.render;

/**
 * What the DanmakuHandler asks of the view it draws into.
 */
public interface DanmakuController {

    /**
     * Draws the current frame; returns how long it took, or -1 when nothing was drawn.
     */
    long drawDanmakus();

    void clear();

    boolean isViewReady();

    boolean isDanmakuDrawingCacheEnabled();

    boolean isHardwareAccelerated();

    boolean isShown();

    int getWidth();

    int getHeight();
}
