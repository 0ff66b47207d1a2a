/*
 * Answers the player SDK's typed config lookups from layered sources, returning from the first
 * layer that gives an answer. A double-checked singleton keeps the caller-set context and force
 * map. getBoolean and getInt fall back to a few fixed SharedPreferences keys through
 * PreferenceUtils, and give false or 0 when no context has been set. getString never reads local
 * storage and returns an empty string when neither the force map nor a whitelist supplies a value.
 */
package com.norlelor.video.player;

import android.content.Context;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.WhiteList;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.utils.PreferenceUtils;

import java.util.Map;

/**
 *
 * 配置来源依次为：
 * 1、forceMap
 * 2、白名单
 * 3、本地存储设置
 *
 */
public class PlayerConfigProvider implements IConfigProvider {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PlayerConfigProvider instance;
    private Context context;
    /**
     * Stored as the caller's own map reference; a key present here overrides every other source,
     * even when its value is null.
     */
    private Map<String, String> forceMap;

    public static PlayerConfigProvider getInstance() {
        if (instance == null) {
            synchronized (PlayerConfigProvider.class) {
                if (instance == null) {
                    instance = new PlayerConfigProvider();
                }
            }
        }
        return instance;
    }

    private PlayerConfigProvider() {}

    public void setContext(Context context) {
        this.context = context;
    }

    public void setForceMap(Map<String, String> forceMap) {
        this.forceMap = forceMap;
    }

    @Override
    public boolean getBoolean(String key) {
        UniPlayerSdk.getInstance().getMediaProfile();

        // Boolean.valueOf yields true only for "true" in any letter case, so a null or other
        // forced value reads as false.
        if (forceMap != null && forceMap.containsKey(key)) {
            boolean forceMapValue = Boolean.valueOf(forceMap.get(key));
            LogUtils.d("player/ConfigProvider", "getBoolean from forceMap. key:" + key + ", value : " + forceMapValue);
            return forceMapValue;
        }

        WhiteList whiteList = UniPlayerSdk.getInstance().getWhiteList();
        // When a whitelist exists its answer is final, defaulting to false for absent keys; local
        // preferences are read only when there is no whitelist at all.
        if (whiteList != null) {
            boolean whiteListValue = whiteList.getBoolean(key, false);
            LogUtils.d("player/ConfigProvider", "getBoolean from whiteList. key:" + key + ", value : " + whiteListValue);
            return whiteListValue;
        }

        if (context == null) {
            LogUtils.d("player/ConfigProvider", "getBoolean from default, Context is null. key:" + key + ", value : false");
            return false;
        }

        // Only four keys are backed by preferences, each defaulting to false; exist is used only
        // in the log line.
        boolean exist = true;
        boolean value = false;
        if (key.equals("seek_before_start")) {
            value = PreferenceUtils.getBoolean(context, "seek_before_start", false);
        } else if (key.equals("pause_before_seek")) {
            value = PreferenceUtils.getBoolean(context, "pause_before_seek", false);
        } else if (key.equals("use_fd_local_playback")) {
            value = PreferenceUtils.getBoolean(context, "use_fd_local_playback", false);
        } else if (key.equals("hcdn_clean_enabled")) {
            value = PreferenceUtils.getBoolean(context, "hcdn_clean_enabled", false);
        } else {
            exist = false;
        }

        LogUtils.d("player/ConfigProvider", "getBoolean from cache. key:" + key + ", value : " + value + ", isCached : " + exist);
        return value;
    }

    @Override
    public int getInt(String key) {
        if (forceMap != null && forceMap.containsKey(key)) {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric forced value.
            int forceMapValue =  Integer.valueOf(forceMap.get(key));
            LogUtils.d("player/ConfigProvider", "getInt from forceMap. key:" + key + ", value : " + forceMapValue);
            return forceMapValue;
        }

        WhiteList whiteList = UniPlayerSdk.getInstance().getWhiteList();
        if (whiteList != null) {
            int whiteListValue = whiteList.getInt32(key, 0);
            LogUtils.d("player/ConfigProvider", "getInt from WhiteList, key:" + key + ", value : " + whiteListValue);
            return whiteListValue;
        }

        if (context == null) {
            LogUtils.d("player/ConfigProvider", "getInt from default, Context is null. key:" + key + ", value : 0");
            return 0;
        }

        int value = 0;
        // Only "surfaceFormat" is read from preferences; any other key yields 0.
        if (key.equals("surfaceFormat")) {
            value = PreferenceUtils.getInt(context, "surfaceFormat", 0);
        }

        LogUtils.d("player/ConfigProvider", "getInt from cache, key:" + key + ", value : " + value);
        return value;
    }

    @Override
    public String getString(String key) {
        if (forceMap != null && forceMap.containsKey(key)) {
            String forceMapValue = forceMap.get(key);
            LogUtils.d("player/ConfigProvider", "getInt from forceMap. key:" + key + ", value : " + forceMapValue);
            return forceMapValue;
        }

        // With no whitelist the result is the empty string, never null.
        String value = "";
        WhiteList whiteList = UniPlayerSdk.getInstance().getWhiteList();
        if (whiteList != null) {
            value = whiteList.getString(key, "");
        }
        LogUtils.d("player/ConfigProvider", "getString from WhiteList, key:" + key + ", value : " + value);
        return value;
    }
}
