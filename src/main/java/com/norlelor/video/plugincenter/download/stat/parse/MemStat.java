/*
 * Holds one snapshot of /proc/meminfo values, one public field per key named in its comment,
 * filled by MemStatParser and printed by toString().
 */
package com.norlelor.video.plugincenter.download.stat.parse;

public class MemStat implements Stat {

    /**
     * A field keeps 0 when its key is absent, and becomes -1 when its line is present but
     * ParseUtil.splitValue() cannot parse the number.
     */
    public long tlmkb; //MemTotal
    public long frmkb; //MemFree
    public long availablekb;//MemAvailable
    public long bufkb; //Buffers
    public long camkb; //Cached
    public long caskb; //SwapCached
    public long activekb; //Active
    public long inactkb; //Inactive
    public long tlskb; //SwapTotal
    public long frskb; //SwapFree
    public long dirtykb;//Dirty
    public long comkb; //Committed_AS
    public long anonpgkb;//AnonPages
    public long slabkb; //Slab
    public long kstackkb;//KernelStack
    public long pgtblkb;//PageTables
    public long vmusedkb;//VmallocUsed

    /**
     * Prints every field, but not in declaration order.
     */
    @Override
    public String toString() {
        return "\nMemStat{" +
                "frmkb=" + frmkb +
                ", bufkb=" + bufkb +
                ", camkb=" + camkb +
                ", tlmkb=" + tlmkb +
                ", frskb=" + frskb +
                ", tlskb=" + tlskb +
                ", caskb=" + caskb +
                ", comkb=" + comkb +
                ", activekb=" + activekb +
                ", inactkb=" + inactkb +
                ", dirtykb=" + dirtykb +
                ", anonpgkb=" + anonpgkb +
                ", slabkb=" + slabkb +
                ", kstackkb=" + kstackkb +
                ", pgtblkb=" + pgtblkb +
                ", vmusedkb=" + vmusedkb +
                ", availablekb=" + availablekb +
                '}';
    }
}
