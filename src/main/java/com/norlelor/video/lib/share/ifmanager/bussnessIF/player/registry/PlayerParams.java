package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry;

/**
 * The sizes a player menu content lays its items out with (pixels), and the colours of the menu's
 * row titles (the panel's style).
 */
public interface PlayerParams {
    int getItemWidth();

    int getItemHeight();

    int getTextSize();

    int getContentSpacing();

    int getHorizontalMargin();

    int getContentHeight();

    /** The colour of a row title that is not selected. */
    int getDefaultTitleColor();

    /** The colour of the selected row's title. */
    int getSelectTitleColor();
}
