package com.norlelor.video.lib.share.controller;

/**
 * Layout metrics describes parent view's metrics.
 */
public interface LayoutMetrics {

    /**
     * Margins are measured relative to the parent view. The width and height below describe the
     * player view, and the screen size is given separately.
     */
    int getLeftMargin();

    int getTopMargin();

    int getRightMargin();

    /**
     * Landscape indicate if current player is landscape scale.
     */
    boolean isLandscape();

    /**
     * Player view's width.
     */
    int getWidth();

    /**
     * Player view's height.
     */
    int getHeight();

    int getScreenWidth();

    int getScreenHeight();


}
