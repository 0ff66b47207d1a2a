/*
 * Provides fixed size, icon, text size and text color values for the VIP icon through the
 * PlayerParams getters. Dimensions are resolved from resources through ResourceUtil on each call,
 * and colors are parsed from literal strings.
 */
package com.norlelor.video.app.player.ui.config.style.popup;

import android.graphics.Color;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.style.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class VipIconStyle implements PlayerParams {
    @Override
    public int getSubTextColor() {
        // The string is in #AARRGGBB form: the sub text gets the same RGB as getTextColor with an
        // alpha byte placed in front.
        return Color.parseColor("#66F8F8F8");
    }

    /**
     * Returns null, so this style supplies no layout params of its own.
     */
    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int getHeight() {
        return ResourceUtil.getDimen(R.dimen.dimen_80dp);
    }

    @Override
    public int getWidth() {
        return ResourceUtil.getDimen(R.dimen.dimen_188dp);
    }

    @Override
    public int getIconRes() {
        return R.drawable.player_vip_icon;
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#F8F8F8");
    }

    @Override
    public int getSubTextSize() {
        return ResourceUtil.getDimen(R.dimen.dimen_16dp);
    }

    public int getPaddingSmall() {
        return ResourceUtil.getDimen(R.dimen.dimen_32dp);
    }

    @Override
    public int getTextSize() {
        return ResourceUtil.getDimen(R.dimen.dimen_24dp);
    }
}
