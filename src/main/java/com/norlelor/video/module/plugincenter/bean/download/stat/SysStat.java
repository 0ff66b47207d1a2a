package com.norlelor.video.module.plugincenter.bean.download.stat;

/**
 * The system's load over the last sampling period: CPU busy and I/O wait shares in percent,
 * and memory in kB.
 */
public class SysStat {
    public int cpuUsage;
    public int ioWaitUsage;
    public long memAvailableKb;
    public long memTotalKb;

    @Override
    public String toString() {
        return "SysStat{cpuUsage=" + cpuUsage + ", ioWaitUsage=" + ioWaitUsage + ", memAvailableKb="
                + memAvailableKb + ", memTotalKb=" + memTotalKb + '}';
    }
}
