package com.pridelix.wspay.model.util;

import com.norlelor.video.widget.util.LogUtils;

/**
 * The pay model's log: debug lines only in a debug build, errors always.
 */
public class AppLog {
    public static void debug(String tag, String msg) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
