/*
 * Exposes startup timing values read from static fields of StartUpCostInfoProvider, plus a
 * constant zero.
 */
package com.norlelor.video.app.epg;

import com.norlelor.video.app.epg.startup.StartUpCostInfoProvider;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;

public class StartUpCostUtils {
    public static long getCopyCertCost() {
        return StartUpCostInfoProvider.CopyCertCost;
    }

    public static long getApplicationCostTime() {
        return StartUpCostInfoProvider.mApplicationCostTime;
    }

    public static long getZeroCost() {
        return 0;
    }

    /**
     * Adds the application cost and the home build completion time, then subtracts the device life
     * start time. For example, 300 + 5000 - 1000 gives 4300.
     */
    public static long getTotalStartUpCost() {
        return StartUpCostInfoProvider.mApplicationCostTime + StartUpCostInfoProvider.mHomeBuildCompletedTime
                - DeviceUtils.getLifeStartTime();
    }
}
