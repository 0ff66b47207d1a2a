package com.norlelor.video.app.player.utils;

import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.lib.share.sdk.player.UserBitStreamSettings;

/**
 * Applies the user's saved player settings to a play's settings: a play without a bit-stream level
 * of its own takes the one the user last chose (PlayerSettingConfig).
 */
public final class PlayerSettingsHelper {
    private PlayerSettingsHelper() {
    }

    public static void apply(UserBitStreamSettings settings) {
        if (settings != null && settings.getBitStreamLevel() <= 0) {
            settings.setBitStreamLevel(PlayerSettingConfig.getBitStreamLevel());
        }
    }
}
