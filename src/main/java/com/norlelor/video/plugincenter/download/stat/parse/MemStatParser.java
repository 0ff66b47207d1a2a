/*
 * Fills a MemStat from the lines of /proc/meminfo that AbsStatParser supplies. Each line is
 * matched against key labels in an if-else chain, and its number is taken by
 * ParseUtil.splitValue(). Input with no known keys, including an empty file, yields an all-zero
 * stat, and only a null or empty array gives null.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

public class MemStatParser extends AbsStatParser<MemStat> {

    @Override
    protected MemStat onParse(String[] contents) {
        if (contents != null && contents.length > 0) {
            MemStat stat = new MemStat();

            // Each line feeds only the first branch whose label it contains, and a key seen twice
            // keeps the later value because each assignment overwrites.
            for (String line : contents) {
                if (line.contains("MemTotal:")) {
                    // For the line "MemTotal:   3946020 kB", splitValue() stores 3946020 in tlmkb.
                    stat.tlmkb = ParseUtil.splitValue(line);
                } else if (line.contains("MemFree:")) {
                    stat.frmkb = ParseUtil.splitValue(line);
                } else if (line.contains("MemAvailable:")) {
                    stat.availablekb = ParseUtil.splitValue(line);
                } else if (line.contains("Buffers:")) {
                    stat.bufkb = ParseUtil.splitValue(line);
                } else if (line.startsWith("Cached:")) {
                    // startsWith so that the "SwapCached:" line is not taken for "Cached:"
                    stat.camkb = ParseUtil.splitValue(line);
                } else if (line.contains("SwapCached:")) {
                    stat.caskb = ParseUtil.splitValue(line);
                } else if (line.contains("Active:")) {
                    stat.activekb = ParseUtil.splitValue(line);
                } else if (line.contains("Inactive:")) {
                    stat.inactkb = ParseUtil.splitValue(line);
                } else if (line.contains("SwapTotal:")) {
                    stat.tlskb = ParseUtil.splitValue(line);
                } else if (line.contains("SwapFree:")) {
                    stat.frskb = ParseUtil.splitValue(line);
                } else if (line.contains("Dirty:")) {
                    stat.dirtykb = ParseUtil.splitValue(line);
                } else if (line.contains("Committed_AS:")) {
                    stat.comkb = ParseUtil.splitValue(line);
                } else if (line.contains("AnonPages:")) {
                    stat.anonpgkb = ParseUtil.splitValue(line);
                } else if (line.contains("Slab:")) {
                    stat.slabkb = ParseUtil.splitValue(line);
                } else if (line.contains("KernelStack:")) {
                    stat.kstackkb = ParseUtil.splitValue(line);
                } else if (line.contains("PageTables:")) {
                    stat.pgtblkb = ParseUtil.splitValue(line);
                } else if (line.contains("VmallocUsed:")) {
                    stat.vmusedkb = ParseUtil.splitValue(line);
                }
            }
            return stat;
        }
        return null;
    }

    @Override
    protected String getStatPath() {
        return "/proc/meminfo";
    }
}
