/*
 * Pairs one CPU snapshot with one memory snapshot; each getter reads a CPU counter and returns 0
 * when no CpuStat is set.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

public class ProcStat implements Stat {

    public CpuStat cpuStat;
    public MemStat memoryStat;

    public long getCpuIdleUsage() {
        if (cpuStat == null) {
            return 0;
        }
        return cpuStat.cpu_idle;
    }

    public long getIoWaitUsage() {
        if (cpuStat == null) {
            return 0;
        }
        return cpuStat.cpu_iowait;
    }

    /**
     * getTotalJiffies() sums eight counters and leaves out cpu_guest and cpu_guest_nice.
     */
    public long getTotalCpuUsage() {
        if (cpuStat == null) {
            return 0;
        }
        return cpuStat.getTotalJiffies();
    }

    @Override
    public String toString() {
        return "\nProcStat{" +
                "cpuStats=" + cpuStat +
                ", memoryStats=" + memoryStat +
                '}';
    }
}
