package com.norlelor.video.plugincenter.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The plugin SDK's shared pool for background work.
 */
public class RunUtil {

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
}
