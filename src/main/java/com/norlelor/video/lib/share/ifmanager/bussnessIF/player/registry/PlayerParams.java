package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry;

/**
 * The sizes a player menu content lays its items out with (pixels).
 */
public interface PlayerParams {
    int getItemWidth();

    int getItemHeight();

    int getTextSize();

    int getContentSpacing();

    int getHorizontalMargin();

    int getContentHeight();
}
