/*
 * Supplies fixed layout, color and resource values for the small item popup through the
 * IPopupStyle getters. Each getter is stateless. It either returns a constant or resolves one
 * resource through ResourceUtil on every call. Getters whose names end in Res return raw resource
 * IDs that the caller must still resolve, while the others return ready pixel sizes or color ints.
 * Compared with LargePopupStyle it uses wider, taller items with 13dp spacing between them, a
 * lower popup, a smaller top margin and the player_ui_* text colors.
 */
package com.norlelor.video.app.player.ui.config.style.popup;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.style.IPopupStyle;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.ItemPopupWindow;
import com.sccngitv.rzd.R;

import java.util.Arrays;

public class SmallPopupStyle implements IPopupStyle {
    @Override
    public int getTrailerIconRes() {
        return R.drawable.player_trailer_item_icon;
    }

    @Override
    public int getTextSizeRes() {
        return R.dimen.dimen_26dp;
    }

    /**
     * Of the two popup styles, only this one has non-zero item spacing; LargePopupStyle returns 0.
     */
    @Override
    public int getItemSpacing() {
        return ResourceUtil.getDimen(R.dimen.dimen_13dp);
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
        return ResourceUtil.getColor(R.color.player_ui_text_color_disable_focused);
    }

    @Override
    public int getItemBackgroundRes() {
        return R.drawable.player_episode_item_bg;
    }

    /**
     * Returning false marks this as the small style for any code that branches on the style kind.
     */
    @Override
    public boolean isLargeStyle() {
        return false;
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
     * Width and minimum width share the 94dp dimension, so items begin at their minimum width.
     */
    @Override
    public int getItemWidth() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_94dp);
    }

    @Override
    public int getItemHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_80dp);
    }

    @Override
    public int getItemMargin() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_15dp);
    }

    @Override
    public int getContentPaddingLeft() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_32dp);
    }

    @Override
    public int getMinItemWidth() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_94dp);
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
     * At 106dp the popup is lower than the large style's 114dp, although its items are taller
     * (80dp against 53dp).
     */
    @Override
    public int getPopupHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_106dp);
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
        return ResourceUtil.getColor(R.color.player_ui_text_color_default);
    }

    @Override
    public int getDisabledTextColor() {
        return ResourceUtil.getColor(R.color.player_ui_text_color_disable_normal);
    }

    @Override
    public int getTrailerIconSizeRes() {
        return R.dimen.dimen_20dp;
    }

    @Override
    public int getTopMargin() {
        return ResourceUtil.getDimensionPixelSize(R.dimen.dimen_25dp);
    }

    @Override
    public int getFocusedTextColor() {
        return ResourceUtil.getColor(R.color.player_ui_text_color_focused);
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    /**
     * A new zero-filled array is returned on every call, so edits by one caller never reach later
     * calls.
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
