package com.norlelor.video.app.opr.common;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Log lines of the operator screens: a tag and the message parts, written through LogUtils.
 */
public class OprLogUtils {
    public static void debug(String tag, Object... message) {
        LogUtils.d(join(tag, message));
    }

    public static void info(String tag, Object... message) {
        LogUtils.i(join(tag, message));
    }

    public static void warn(String tag, Object... message) {
        LogUtils.w(join(tag, message));
    }

    private static Object[] join(String tag, Object[] message) {
        Object[] args = new Object[message.length + 1];
        args[0] = tag;
        System.arraycopy(message, 0, args, 1, message.length);
        return args;
    }
}
