/*
 * Thin logging front over `LogUtils` for the live module. Debug lines are emitted only while
 * `DebugConfig.debugLogEnabled` is set, while info and error lines always pass through. Fixed-tag
 * helpers route player, playback-record and timing messages to shared tags.
 */
package com.norlelor.video.app.opr.log;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.utils.DebugConfig;

import java.text.SimpleDateFormat;

public class LiveLog {
    public static boolean isEnabled() {
        return DebugConfig.debugLogEnabled;
    }

    /**
     * The flag is read on every call, so turning it on or off takes effect immediately.
     */
    public static void debugLog(@NonNull String tag, Object... message) {
        if (isEnabled()) {
            LogUtils.d(tag, message);
        }
    }

    public static void errorWithThrowable(@NonNull String tag, String message, Throwable throwable) {
        LogUtils.e(tag, message, throwable);
    }

    public static void errorLog(@NonNull String tag, Object... message) {
        LogUtils.e(tag, message);
    }

    public static void infoLog(@NonNull String tag, Object... message) {
        LogUtils.i(tag, message);
    }

    public static void logPlaybackRecord(Object... message) {
        infoLog("PlaybackRecord/Time", message);
    }

    public static void logMediaPlayerDebug(Object... message) {
        debugLog("Live/MediaPlayer/Interface", message);
    }

    public static void logMediaPlayerInfo(Object... message) {
        infoLog("Live/MediaPlayer/Interface", message);
    }

    /**
     * Uses pattern "yyyy-MM-dd HH:mm:ss S", where `S` adds the milliseconds. It is logged next to
     * `LiveControllerView`'s elapsed time since the channel switch.
     */
    public static void logSwitchChannelSpendTime(String message) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss S");
        logLiveTime(message, ": spend time from ACTION_DOWN: ", LiveControllerView.getSpendTimeFromSwitchChannel(), ", currentTime=", sdf.format(Long.valueOf(System.currentTimeMillis())));
    }

    public static void logLiveTime(Object... message) {
        infoLog("Live/Time", message);
    }
}
