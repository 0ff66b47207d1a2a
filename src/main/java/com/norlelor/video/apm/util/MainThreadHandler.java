package com.norlelor.video.apm.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main thread for the APM plugins.
 */
public final class MainThreadHandler {
    private static Handler sHandler;

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
