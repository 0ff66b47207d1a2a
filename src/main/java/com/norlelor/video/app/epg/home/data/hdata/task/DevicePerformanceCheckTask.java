/*
 * Reports basic device information as a pingback when the task runs: doWork logs, then
 * reportDevicePerformance reads the CPU name and architecture type, builds the parameters and
 * posts them through PingBack.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.utils.CpuAndGpuInfo;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;

public class DevicePerformanceCheckTask extends BaseTask {
    private void reportDevicePerformance() {
        String cpuName = CpuAndGpuInfo.getCpuName();
        LogUtils.d("DevicePerformanceCheckTask", "cpu name = ", cpuName);
        PingBackParams params = new PingBackParams();
        params.add("t", "11").add("ct", "device_performance");
        // Only arch and cpu_name carry read values; the two frequency fields and gpu_name are
        // always sent as empty strings.
        params.add("arch", DeviceUtils.getArchType()).add("cpu_name", cpuName).add("cpu_max_freq", "").add("cpu_min_freq", "").add("gpu_name", "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    @Override
    public void doWork() {
        LogUtils.d("DevicePerformanceCheckTask", "send device performance pingback");
        reportDevicePerformance();
    }
}
