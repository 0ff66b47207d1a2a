package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.style;

import android.widget.FrameLayout;

/**
 * The look of an icon view in the player's menus (such as the VIP icon): its size, layout, icon
 * and the colours and sizes of its text and sub-text.
 */
public interface PlayerParams {
    int getWidth();

    int getHeight();

    FrameLayout.LayoutParams getLayoutParams();

    int getIconRes();

    int getTextColor();

    int getTextSize();

    int getSubTextColor();

    int getSubTextSize();
}
