package com.norlelor.video.plugincenter.sdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the plugin SDK: a shared pool for background work and the main thread.
 */
public class RunUtil {

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    private static volatile ExecutorService sThreadPool;

    private RunUtil() {
    }

    public static ExecutorService getThreadPool() {
        if (sThreadPool == null) {
            synchronized (RunUtil.class) {
                if (sThreadPool == null) {
                    sThreadPool = Executors.newCachedThreadPool();
                }
            }
        }
        return sThreadPool;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isUiThread()) {
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }
}
