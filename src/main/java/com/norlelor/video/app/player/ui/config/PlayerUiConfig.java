package com.norlelor.video.app.player.ui.config;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The player UI's backgrounds that depend on the user's VIP state: the loading screen's and the
 * VIP label's (gold for a VIP, dark otherwise).
 */
public class PlayerUiConfig {
    private static final int COLOR_VIP = 0xFF3A2E12;
    private static final int COLOR_NORMAL = 0xFF101010;
    private static final int COLOR_VIP_LABEL = 0xFFD9A441;
    private static final int COLOR_LABEL = 0xFF555555;
    private static final PlayerUiConfig INSTANCE = new PlayerUiConfig();

    public static PlayerUiConfig getInstance() {
        return INSTANCE;
    }

    public Drawable getLoadingBackground(boolean isVip) {
        return new ColorDrawable(isVip ? COLOR_VIP : COLOR_NORMAL);
    }

    public Drawable getVipBackground(boolean isVip) {
        return new ColorDrawable(isVip ? COLOR_VIP_LABEL : COLOR_LABEL);
    }
}
