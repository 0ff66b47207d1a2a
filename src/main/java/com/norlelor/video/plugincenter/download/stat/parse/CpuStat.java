package com.norlelor.video.plugincenter.download.stat.parse;

public class CpuStat implements Stat {
    public long cpu_user;//用户态cpu时间
    public long cpu_nice;//低优先级用户态cpu时间
    public long cpu_sys; //系统态cpu时间,不包含idle和iowait时间
    public long cpu_idle; //空闲时间,不包含iowait时间
    public long cpu_iowait;//等待I/O的时间
    public long cpu_steal;//time spent in other operating systems when running in a virtualized environment
    public long cpu_hardirq;//irq
    public long cpu_softirq;//softirq
    public long cpu_guest;//time spent running virtual CPU for guest operating systems under the control of the linux kernel
    public long cpu_guest_nice;//time spent running a niced guest

    public long getTotalJiffies() {
        return cpu_user + cpu_nice + cpu_sys + cpu_idle + cpu_iowait + cpu_hardirq + cpu_steal + cpu_softirq;
    }

    @Override
    public String toString() {
        return "\nCpuStat{" +
                "cpu_user=" + cpu_user +
                ", cpu_nice=" + cpu_nice +
                ", cpu_sys=" + cpu_sys +
                ", cpu_idle=" + cpu_idle +
                ", cpu_iowait=" + cpu_iowait +
                ", cpu_steal=" + cpu_steal +
                ", cpu_hardirq=" + cpu_hardirq +
                ", cpu_softirq=" + cpu_softirq +
                ", cpu_guest=" + cpu_guest +
                ", cpu_guest_nice=" + cpu_guest_nice +
                '}';
    }
}
