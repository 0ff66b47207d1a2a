/*
 * Fills a CpuStat from the aggregate cpu line of /proc/stat. Any parse error throws away the
 * partly filled stat and returns null, and input with no matching line yields an all-zero stat.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

import com.norlelor.basecore.utils.PluginDebugLog;

public class CpuStatParser extends AbsStatParser<CpuStat> {

    private static final String TAG = "CpuStatParser";

    @Override
    protected CpuStat onParse(String[] contents) {

        try {
            if (contents != null && contents.length > 0) {
                CpuStat stat = new CpuStat();

                for (String line : contents) {
                    // The trailing space matches the aggregate "cpu " line but not per-core lines
                    // such as "cpu0", and the break keeps the first match.
                    if (line.contains("cpu ")) {
                        // Splitting on runs of spaces puts the label at index 0, so "cpu  4705 150
                        // ..." gives cpus[1] = 4705; fewer than eleven fields throws into the
                        // catch.
                        String[] cpus = line.split(" +");
                        stat.cpu_user = Long.parseLong(cpus[1]);
                        stat.cpu_nice = Long.parseLong(cpus[2]);
                        stat.cpu_sys = Long.parseLong(cpus[3]);
                        stat.cpu_idle = Long.parseLong(cpus[4]);
                        stat.cpu_iowait = Long.parseLong(cpus[5]);
                        stat.cpu_hardirq = Long.parseLong(cpus[6]);
                        stat.cpu_softirq = Long.parseLong(cpus[7]);
                        stat.cpu_steal = Long.parseLong(cpus[8]);
                        stat.cpu_guest = Long.parseLong(cpus[9]);
                        stat.cpu_guest_nice = Long.parseLong(cpus[10]);
                        break;
                    }
                }
                return stat;
            }

        } catch (Exception e) {
            PluginDebugLog.warn(TAG, "cpu stat parse exception, e = " + e);
        }

        return null;
    }

    @Override
    protected String getStatPath() {
        return "/proc/stat";
    }
}
