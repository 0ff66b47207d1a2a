/*
 * Supplies fixed layout, color and resource values for the large item popup through the
 * IPopupStyle getters. Each getter is stateless. It either returns a constant or resolves one
 * resource through ResourceUtil on every call. Getters whose names end in Res return raw resource
 * IDs that the caller still has to resolve, while the rest return ready pixel sizes or color ints.
 * Compared with SmallPopupStyle it uses narrower, shorter items with no spacing, a taller popup, a
 * bigger top margin and the detail_* text colors.
 */
package com.norlelor.video.app.player.ui.config.style.popup;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.style.IPopupStyle;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.ItemPopupWindow;
import com.sccngitv.rzd.R;

import java.util.Arrays;

public class LargePopupStyle implements IPopupStyle {
    @Override
    public int getTrailerIconRes() {
        return R.drawable.player_trailer_item_icon;
    }

    @Override
    public int getTextSizeRes() {
        return R.dimen.dimen_26dp;
    }

    /**
     * Zero spacing between items here, where the small style resolves 13dp.
     */
    @Override
    public int getItemSpacing() {
        return 0;
    }

    @Override
    public int getItemTextSize() {
        return ResourceUtil.getDimen(R.dimen.dimen_33dp);
    }

    @Override
    public int getSelectedTextColor() {
        return ResourceUtil.getColor(R.color.local_common_select_text_color);
    }

    @Override
    public int getDisabledFocusedTextColor() {
        return ResourceUtil.getColor(R.color.detail_text_color_disable_focused);
    }

    @Override
    public int getItemBackgroundRes() {
        return R.drawable.player_episode_item_bg;
    }

    /**
     * Returning true marks this as the large style for code that branches on the style kind;
     * SmallPopupStyle returns false.
     */
    @Override
    public boolean isLargeStyle() {
        return true;
    }

    @Override
    public int getTipsBackgroundRes() {
        return R.drawable.player_bg_txt_dropup_tips;
    }

    @Override
    public int getTipsTextSizeRes() {
        return R.dimen.dimen_24dp;
    }

    /**
     * Width and minimum width resolve the same 52dp dimension, so items start out at their minimum
     * width.
     */
    @Override
    public int getItemWidth() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_52dp);
    }

    @Override
    public int getItemHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_53dp);
    }

    @Override
    public int getItemMargin() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_12dp);
    }

    @Override
    public int getContentPaddingLeft() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_32dp);
    }

    @Override
    public int getMinItemWidth() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_52dp);
    }

    @Override
    public int getBackgroundColor() {
        return ResourceUtil.getColor(R.color.color_050428);
    }

    @Override
    public int getTipsPaddingRes() {
        return R.dimen.dimen_2dp;
    }

    /**
     * The 114dp popup is taller than the small style's 106dp even though the items here are
     * shorter (53dp against 80dp).
     */
    @Override
    public int getPopupHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_114dp);
    }

    @Override
    public int getTipsMarginRes() {
        return R.dimen.dimen_3dp;
    }

    @Override
    public ItemPopupWindow.VerticalPosition getVerticalPosition() {
        return ItemPopupWindow.VerticalPosition.DROPUP;
    }

    @Override
    public int getDefaultTextColor() {
        return ResourceUtil.getColor(R.color.detail_text_color_default_new);
    }

    @Override
    public int getDisabledTextColor() {
        return ResourceUtil.getColor(R.color.detail_text_color_disable_normal);
    }

    @Override
    public int getTrailerIconSizeRes() {
        return R.dimen.dimen_20dp;
    }

    @Override
    public int getTopMargin() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_55dp);
    }

    @Override
    public int getFocusedTextColor() {
        return ResourceUtil.getColor(R.color.detail_text_color_focused);
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    /**
     * Each call builds a new zero-filled four-element array, so a caller that changes the returned
     * paddings does not affect later calls.
     */
    @Override
    public int[] getItemPaddings() {
        return Arrays.copyOf(new int[]{0, 0, 0, 0}, 4);
    }

    @Override
    public int getContentPaddingRight() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_32dp);
    }
}
