package com.norlelor.video.lib.share.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.functionoptim.cloudconfig.tool.FunctionModeHelper;

/**
 * The device's memory class: low memory when its RAM is at or under the cloud config's threshold
 * (FunctionModeHelper.getLowMemoryThreshold, in MB). isHighConfig is -1 until known, 0 when a low
 * performance source said so, 1 for a high configuration.
 */
public class MemoryLevelInfo {
    /** Memory levels as the pingbacks name them (PingBackUtils.getRammode): 1 low, 2 normal. */
    private static final int LEVEL_LOW = 1;
    private static final int LEVEL_NORMAL = 2;

    public static volatile int isHighConfig = -1;
    private static Boolean sLowMemoryDevice;

    private static long totalMemoryMb() {
        ActivityManager am = (ActivityManager) AppRuntimeEnv.get().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    public static synchronized boolean isLowMemoryDevice() {
        if (sLowMemoryDevice == null) {
            sLowMemoryDevice = totalMemoryMb() <= FunctionModeHelper.getLowMemoryThreshold();
        }
        return sLowMemoryDevice;
    }

    /** Forgets the memory class, so that it follows a new threshold. */
    public static synchronized void clearLowMemoryDevice() {
        sLowMemoryDevice = null;
    }

    public static boolean isLowConfigDevice() {
        return isLowMemoryDevice() || isHighConfig == 0;
    }

    public static boolean isLowPerformance() {
        return isLowConfigDevice();
    }

    public static int getMemoryLevelDevice() {
        return isLowMemoryDevice() ? LEVEL_LOW : LEVEL_NORMAL;
    }
}
