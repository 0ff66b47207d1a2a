/*
 * Sends all bus logging to LogUtils under the single "ExtendDataBus" tag. errorWithThrowable falls
 * back to the plain error call when the throwable is null.
 */
package com.norlelor.video.lib.framework.core.bus.util;

import com.norlelor.video.widget.util.LogUtils;

public final class Logger2 {

    public static void debug(String content) {
        LogUtils.d("ExtendDataBus", content);
    }

    public static void error(String content) {
        LogUtils.e("ExtendDataBus", content);
    }

    public static void errorWithThrowable(String content, Throwable throwable) {
        if (null != throwable) {
            LogUtils.e("ExtendDataBus", content, throwable);
        } else {
            LogUtils.e("ExtendDataBus", content);
        }
    }
}
