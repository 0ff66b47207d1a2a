package com.norlelor.video.lib.share.ifmanager.bussnessIF.player.style;

import com.norlelor.video.widget.ItemPopupWindow;

/**
 * The look of the player's item popup (the small and the large variant): its items' sizes,
 * spacing, paddings, text sizes and colours by state, its tips and where it opens.
 */
public interface IPopupStyle {
    int getTrailerIconRes();

    int getTextSizeRes();

    int getItemSpacing();

    int getItemTextSize();

    int getSelectedTextColor();

    int getDisabledFocusedTextColor();

    int getItemBackgroundRes();

    boolean isLargeStyle();

    int getTipsBackgroundRes();

    int getTipsTextSizeRes();

    int getItemWidth();

    int getItemHeight();

    int getItemMargin();

    int getContentPaddingLeft();

    int getMinItemWidth();

    int getBackgroundColor();

    int getTipsPaddingRes();

    int getPopupHeight();

    int getTipsMarginRes();

    ItemPopupWindow.VerticalPosition getVerticalPosition();

    int getDefaultTextColor();

    int getDisabledTextColor();

    int getTrailerIconSizeRes();

    int getTopMargin();

    int getFocusedTextColor();

    int getBottomMargin();

    int[] getItemPaddings();

    int getContentPaddingRight();
}
