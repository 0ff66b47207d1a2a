/*
 * Records performance flags during startup and logs how long the check took. Low-performance or
 * reduced-mode devices save both detection results with false as the third flag and return early
 * without initializing pingback. Other devices classify the CPU by name, save the high-performance
 * flag, and initialize pingback with the performance-mode flag.
 */
package com.norlelor.video.app.epg.init.task;

import android.os.SystemClock;

import com.norlelor.video.app.epg.utils.CpuAndGpuInfo;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.performance.PerformanceUtils2;
import com.norlelor.video.lib.share.utils.MemoryLevelInfo;

public class PlainInitTask extends Job {

    public PlainInitTask() {
    }

    @Override
    public void doWork() {
        // The elapsed-realtime clock is monotonic, so the cost logs below are not affected by
        // wall-clock changes.
        long beginTime = SystemClock.elapsedRealtime();
        if (MemoryLevelInfo.isLowPerformance() || FunctionModeTool.isReducedMode()) {
            long costTime = SystemClock.elapsedRealtime() - beginTime;
            LogUtils.d("HighPerformanceTask", "HighPerformanceTask(if lowmemory or reduced) cost time ", costTime, "ms");
            // Both checks are evaluated again here rather than reusing the results from the
            // condition.
            PerformanceUtils2.savePerformanceFlags(FunctionModeTool.isReducedMode(), MemoryLevelInfo.isLowPerformance(), false);
            return;
        }

        // The CPU name is read once for classification and again for the giant-ad setup.
        boolean isHighPerformance = PerformanceUtils2.isHighPerformanceCpu(CpuAndGpuInfo.getCpuName());
        PerformanceUtils2.initGiantAdHighPerformanceCpu(CpuAndGpuInfo.getCpuName());
        PerformanceUtils2.saveHighPerformanceFlag(isHighPerformance);

        PingBack.PingBackInitParams pingBackInitParams = PingBack.getInstance().getPingbackInitParams();
        // The pingback params are updated before initialize, so this flag is part of the init.
        pingBackInitParams.sHighPerformance = PerformanceUtils2.getPerformanceModeFlag(true);
        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), pingBackInitParams);

        long costTime = SystemClock.elapsedRealtime() - beginTime;
        LogUtils.d("HighPerformanceTask", "HighPerformanceTask cost time ", costTime, "ms");
    }
}
