package com.norlelor.video.lib.share.utils;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Marks in the log when a part of the app starts its initialisation, with the time since boot.
 */
public class InitTracer {

    public static void trace(Class<?> initializer) {
        LogUtils.i("InitTracer", initializer.getSimpleName(), " init at ", SystemClock.elapsedRealtime());
    }
}
