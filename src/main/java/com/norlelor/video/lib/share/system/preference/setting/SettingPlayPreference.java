package com.norlelor.video.lib.share.system.preference.setting;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

/**
 * The playback settings that the user chooses (skip head and tail, stream, danmaku, small window,
 * ...), in the "setting_play" preference file.
 */
public class SettingPlayPreference {
    private static final String NAME = "setting_play";

    private static AppPreference prefs(Context context) {
        return AppPreference.get(context, NAME);
    }

    public static boolean getAdaptiveStreamStatus(Context context) {
        return prefs(context).getBoolean("adaptive_stream", true);
    }

    public static void setAdaptiveStreamStatus(Context context, boolean value) {
        prefs(context).save("adaptive_stream", value);
    }

    public static int getBitStreamLevel(Context context) {
        return prefs(context).getInt("bitstream_level", -1);
    }

    public static void setBitStreamLevel(Context context, int value) {
        prefs(context).save("bitstream_level", value);
    }

    public static boolean getDanmakuIsOpen(Context context) {
        return prefs(context).getBoolean("danmaku_open", true);
    }

    public static void setOpenDanmaku(Context context, boolean value) {
        prefs(context).save("danmaku_open", value);
    }

    public static boolean getDetailShowWindow(Context context) {
        return prefs(context).getBoolean("detail_show_window", true);
    }

    public static boolean getJumpStartEnd(Context context) {
        return prefs(context).getBoolean("jump_start_end", true);
    }

    public static void setJumpStartEnd(Context context, boolean value) {
        prefs(context).save("jump_start_end", value);
    }

    public static boolean getSelectionPanelShown(Context context) {
        return prefs(context).getBoolean("selection_panel_shown", false);
    }

    public static void setSelectionPanelShown(Context context, boolean value) {
        prefs(context).save("selection_panel_shown", value);
    }

    public static String getSelectionPanelShownCount(Context context) {
        return prefs(context).get("selection_panel_shown_count", "");
    }

    public static void setSelectionPanelShownCount(Context context, String value) {
        prefs(context).save("selection_panel_shown_count", value);
    }

    public static int getStreamType(Context context) {
        return prefs(context).getInt("stream_type", -1);
    }

    public static boolean getStretchPlaybackToFullScreen(Context context) {
        return prefs(context).getBoolean("stretch_playback_fullscreen", false);
    }

    public static void setStretchPlaybackToFullScreen(Context context, boolean value) {
        prefs(context).save("stretch_playback_fullscreen", value);
    }

    public static boolean getSupportSmallWindow(Context context) {
        return prefs(context).getBoolean("support_small_window", true);
    }

    public static void setSupportSmallWindow(Context context, boolean value) {
        prefs(context).save("support_small_window", value);
    }
}
