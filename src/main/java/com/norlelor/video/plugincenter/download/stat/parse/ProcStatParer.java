/*
 * Builds a ProcStat by running a fresh CpuStatParser and a fresh MemStatParser, each reading its
 * own file; a field stays null when its parser fails.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

public class ProcStatParer implements IParser<ProcStat> {


    @Override
    public ProcStat parse() {

        try {
            ProcStat stat = new ProcStat();
            stat.cpuStat = new CpuStatParser().parse();
            stat.memoryStat = new MemStatParser().parse();

            return stat;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
