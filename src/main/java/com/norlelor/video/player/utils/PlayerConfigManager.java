package com.norlelor.video.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelor.sdk.player.BitStream;

/**
 * Debug builds (build type 1): the bitstream last chosen by hand and the tv id it was chosen on. Switching
 * replays that video, and the replay skips the front ad (UniPlayer.prepareAsync asks isSkipFrontAd).
 * The tv id is kept in the "player_config" preferences, so it holds across restarts.
 */
public class PlayerConfigManager {
    private static final PlayerConfigManager INSTANCE = new PlayerConfigManager();
    private SharedPreferences preferences;
    private BitStream bitStream;
    private String tvId;

    public static PlayerConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        preferences = context.getSharedPreferences("player_config", Context.MODE_PRIVATE);
        tvId = preferences.getString("debug_switch_tvid", null);
    }

    public synchronized void setBitStream(BitStream bitStream) {
        this.bitStream = bitStream;
    }

    public synchronized void setTvId(String tvId) {
        this.tvId = tvId;
        if (preferences != null) {
            preferences.edit().putString("debug_switch_tvid", tvId).apply();
        }
    }

    public synchronized boolean isSkipFrontAd(String tvId) {
        return tvId != null && tvId.equals(this.tvId);
    }
}
