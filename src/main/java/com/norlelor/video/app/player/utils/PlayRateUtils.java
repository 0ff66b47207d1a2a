package com.norlelor.video.app.player.utils;

import android.content.Context;

/**
 * Keeps the play rate the player last applied (PlayerTipPresenter stores it when a rate change
 * succeeds); rates are percentages, 100 the normal speed.
 */
public class PlayRateUtils {
    private static final String PREFS = "player_play_rate";
    private static final String KEY_RATE = "rate";

    public static void setPlayRate(Context context, int rate) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_RATE, rate).apply();
    }
}
