/*
 * Tells whether the caller runs on the main Looper's thread, by comparing thread objects.
 */
package com.norlelor.video.lib.share.helper;

import android.os.Looper;

public class MainThreadHelper {
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
