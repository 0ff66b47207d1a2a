/*
 * Samples CPU usage for the whole system, the current process and each of its threads from /proc
 * text files, and logs a report. The singleton from getInstance is started with startTracking,
 * which schedules sampleCpuUsage at a fixed rate on a shared scheduler. The first run stores raw
 * counters as a baseline in lastSystemStat, lastProcessStat and lastThreadStats. Each later run
 * reads fresh counters, turns the differences into percentages of the elapsed total ticks, makes
 * the fresh counters the new baseline and hands the results to logCpuUsage. Any exception inside a
 * run is caught and printed, so a failed run only skips that report.
 */
package com.norlelor.video.lib.share.utils;

import android.os.Process;
import android.util.SparseArray;

import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.widget.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CpuInfoTracker {
    private static final String TAG = "CpuInfoTracker";
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * object.
     */
    private static volatile CpuInfoTracker instance = null;
    private long intervalMs = 100L;
    private String[] lastProcessStat;
    /**
     * Keyed by thread id and holding each thread's last raw stat fields; it is replaced wholesale
     * after every sample, so threads that have exited drop out.
     */
    private SparseArray<String[]> lastThreadStats = new SparseArray<>();
    private String[] lastSystemStat;
    /**
     * Keeps one decimal digit, e.g. 37.5 prints as "37.5".
     */
    private DecimalFormat percentFormat = new DecimalFormat("##0.0");
    private boolean running = false;
    /**
     * Cleared by the first sampleCpuUsage run, which only records a baseline.
     */
    private boolean firstSample = true;

    private CpuInfoTracker() {
    }

    public String[] readSystemStat() {
        // Stays as nine null entries when /proc/stat is missing or unreadable; a later
        // Long.parseLong on a null entry throws, and sampleCpuUsage catches it.
        String[] cpuFields = new String[9];
        File file = new File("/proc/stat");
        if (file.exists() && file.canRead()) {
            BufferedReader bufferedReader = null;
            try {
                FileReader fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader, 8192);
                // First line: "cpu  user nice system idle iowait irq softirq ..."
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    // The aggregate line has two spaces after "cpu", so splitting on one space
                    // leaves an empty string at index 1. The counters therefore start at index 2,
                    // with user at 2 through softirq at 8, which is the layout calcSystemCpuUsage
                    // reads.
                    cpuFields = readLine.split(" ");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return cpuFields;
    }

    private String[] readProcessStat(int pid) {
        return readStatFile("/proc/" + pid + "/stat");
    }

    private String[] readThreadStat(int pid, int tid) {
        return readStatFile("/proc/" + pid + "/task/" + tid + "/stat");
    }

    /**
     * Returns {id, name, utime, stime, cutime, cstime, priority} parsed from a stat file.
     */
    private String[] readStatFile(String path) {
        String[] statFields = new String[7];
        File file = new File(path);
        if (file.exists() && file.canRead()) {
            BufferedReader bufferedReader = null;
            try {
                FileReader fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader, 8192);
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    // The command name sits in parentheses and may contain spaces, so the id and
                    // name are taken from the text before ") " and the numeric fields from the
                    // text after it.
                    int indexOf = readLine.indexOf(") ");
                    String head = readLine.substring(0, indexOf);
                    statFields[0] = head.split(" ")[0];
                    int nameStart = head.indexOf(" (");
                    statFields[1] = head.substring(nameStart + 2);
                    String[] split = readLine.substring(indexOf + 2).split(" ");
                    // After the name, index 0 is the state (field 3 of the stat format), so
                    // indices 11 to 15 are fields 14 to 18. These are utime, stime, cutime and
                    // cstime in clock ticks, followed by priority.
                    statFields[2] = split[11];
                    statFields[3] = split[12];
                    statFields[4] = split[13];
                    statFields[5] = split[14];
                    statFields[6] = split[15];
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return statFields;
    }

    public static CpuInfoTracker getInstance() {
        if (instance == null) {
            synchronized (CpuInfoTracker.class) {
                if (instance == null) {
                    instance = new CpuInfoTracker();
                }
            }
        }
        return instance;
    }

    /**
     * A second call while running only logs a warning and leaves the first schedule in place. The
     * initial delay is 0, so the baseline is taken at once and the first report follows one
     * interval later; with 1000 ms, the baseline is taken at 0 and the first log comes about 1000
     * ms later.
     */
    public void startTracking(long interval) {
        if (this.running) {
            LogUtils.w(TAG, "Already running, cancel start");
            return;
        }
        this.running = true;
        this.intervalMs = interval;
        ThreadProviders.getProvider().scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                CpuInfoTracker.this.sampleCpuUsage();
            }
        }, 0L, this.intervalMs, TimeUnit.MILLISECONDS);
    }

    private StringBuilder buildSpaces(int count) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            stringBuilder.append(" ");
        }
        return stringBuilder;
    }

    /**
     * Strings already at or over the width are returned whole, so a long thread name pushes the
     * later columns right; padLeft("42", 5) gives "   42".
     */
    private String padLeft(String str, int width) {
        int length = str.length();
        if (length >= width) {
            return str;
        }
        return buildSpaces(width - length).append(str).toString();
    }

    /**
     * Clamps to the range 0 to 100 before formatting, so 104.2 gives "100%", -3 gives "0%" and
     * 37.5 gives "37.5%".
     */
    private String formatPercent(float f) {
        if (f > 100.0f) {
            return "100%";
        }
        if (f < 0.0f) {
            return "0%";
        }
        return this.percentFormat.format((double) f) + "%";
    }

    private List<Integer> listThreadIds(int pid) {
        List<Integer> threadIds = new ArrayList<>();
        String path = "/proc/" + pid + "/task";
        File file = new File(path);
        if (file.exists() && file.canRead() && file.isDirectory()) {
            // Each entry under /proc/<pid>/task is named by a numeric thread id, so
            // Integer.valueOf parses the directory names directly.
            for (String threadId : file.list()) {
                threadIds.add(Integer.valueOf(threadId));
            }
        }
        return threadIds;
    }

    /**
     * Returns {total ticks, total usage, user, nice, sys, idle, iowait, irq, softirq} since the last sample.
     */
    private String[] calcSystemCpuUsage(String[] systemStat) {
        String[] usage = new String[9];
        // Needs at least nine fields so that index 8 exists; otherwise all nine result slots stay
        // null and the old baseline is kept.
        if (systemStat != null && systemStat.length >= 9) {
            long user = Long.parseLong(systemStat[2]) - Long.parseLong(this.lastSystemStat[2]);
            long nice = Long.parseLong(systemStat[3]) - Long.parseLong(this.lastSystemStat[3]);
            long system = Long.parseLong(systemStat[4]) - Long.parseLong(this.lastSystemStat[4]);
            long idle = Long.parseLong(systemStat[5]) - Long.parseLong(this.lastSystemStat[5]);
            long iowait = Long.parseLong(systemStat[6]) - Long.parseLong(this.lastSystemStat[6]);
            long irq = Long.parseLong(systemStat[7]) - Long.parseLong(this.lastSystemStat[7]);
            long softirq = Long.parseLong(systemStat[8]) - Long.parseLong(this.lastSystemStat[8]);
            // Worked example: deltas of user 30, nice 0, system 20, idle 150 and zero for the rest
            // give a total of 200. Busy is then (200 − 150) × 100 / 200 = 25.0%, with user 15.0%,
            // sys 10.0% and idle 75.0%.
            long total = user + nice + system + idle + iowait + irq + softirq;
            usage[0] = String.valueOf(total);
            float f = (float) total;
            usage[1] = formatPercent(((float) ((total - idle) * 100)) / f);
            usage[2] = formatPercent(((float) (user * 100)) / f);
            usage[3] = formatPercent(((float) (100 * nice)) / f);
            usage[4] = formatPercent(((float) (system * 100)) / f);
            usage[5] = formatPercent(((float) (100 * idle)) / f);
            usage[6] = formatPercent(((float) (100 * iowait)) / f);
            usage[7] = formatPercent(((float) (100 * irq)) / f);
            usage[8] = formatPercent(((float) (softirq * 100)) / f);
            // The fresh sample becomes the baseline only after the percentages are built, so each
            // report covers just the interval since the previous run.
            this.lastSystemStat = systemStat;
        }
        return usage;
    }

    /**
     * totalTicks is the system-wide delta from calcSystemCpuUsage, so the result is the process's
     * share of all CPUs together.
     */
    private String calcProcessCpuUsage(float totalTicks, String[] processStat) {
        if (processStat == null || processStat.length < 7) {
            return "未成功获取到process cpu信息";
        }
        // Compares the process id in field 0 with the baseline's; on a mismatch the baseline is
        // left unchanged.
        if (Long.parseLong(processStat[0]) != Long.parseLong(this.lastProcessStat[0])) {
            LogUtils.e(TAG, "pid不匹配,终止");
            return "pid不匹配";
        }
        // Sums the deltas of utime, stime, cutime and cstime and scales by 100 over totalTicks; 20
        // ticks of process time against 200 total ticks gives 10.0%.
        String formatPercent = formatPercent(((float) (((((Long.parseLong(processStat[2]) - Long.parseLong(this.lastProcessStat[2])) + (Long.parseLong(processStat[3]) - Long.parseLong(this.lastProcessStat[3]))) + (Long.parseLong(processStat[4]) - Long.parseLong(this.lastProcessStat[4]))) + (Long.parseLong(processStat[5]) - Long.parseLong(this.lastProcessStat[5]))) * 100)) / totalTicks);
        this.lastProcessStat = processStat;
        return formatPercent;
    }

    /**
     * Returns {tid, name, usage, priority} per thread, sorted by usage descending.
     */
    private List<String[]> calcThreadCpuUsage(long totalTicks, List<Integer> threadIds) {
        List<String[]> threadUsages = new ArrayList<>();
        if (threadIds == null || threadIds.size() <= 0 || this.lastThreadStats == null) {
            return threadUsages;
        }
        // Built fresh on each run and swapped in at the end, so it holds only the threads seen in
        // this run.
        SparseArray<String[]> sparseArray = new SparseArray<>();
        for (Integer threadId : threadIds) {
            String[] threadStat = readThreadStat(Process.myPid(), threadId);
            if (!(threadStat == null || threadStat.length < 7 || threadStat[0] == null)) {
                int tid = Integer.parseInt(threadStat[0]);
                // A thread absent from the previous sample has no baseline, so it is only recorded
                // here and appears in reports from the next run on.
                if (this.lastThreadStats.get(tid) == null || this.lastThreadStats.get(tid).length <= 0) {
                    sparseArray.put(tid, threadStat);
                } else {
                    String[] lastStat = this.lastThreadStats.get(tid);
                    long utime = Long.parseLong(threadStat[2]) - Long.parseLong(lastStat[2]);
                    long stime = Long.parseLong(threadStat[3]) - Long.parseLong(lastStat[3]);
                    long cutime = Long.parseLong(threadStat[4]) - Long.parseLong(lastStat[4]);
                    long cstime = Long.parseLong(threadStat[5]) - Long.parseLong(lastStat[5]);
                    String priority = threadStat[6];
                    // Usage uses whole-number long division and truncates: 3 ticks over 200 total
                    // gives 300 / 200 = 1. The row holds tid, name, usage and priority in that
                    // order.
                    threadUsages.add(new String[]{threadStat[0], threadStat[1], String.valueOf(((((utime + stime) + cutime) + cstime) * 100) / totalTicks), priority});
                    sparseArray.put(Integer.parseInt(threadStat[0]), threadStat);
                }
            }
        }
        this.lastThreadStats = sparseArray;
        sortByUsage(threadUsages);
        return threadUsages;
    }

    private void sortByUsage(List<String[]> list) {
        Collections.sort(list, new Comparator<String[]>() {
            @Override
            public int compare(String[] first, String[] second) {
                // Negated so the highest usage comes first; the strings parse as longs because
                // calcThreadCpuUsage stores integer quotients.
                return -Long.valueOf(first[2]).compareTo(Long.valueOf(second[2]));
            }
        });
    }

    private void sampleCpuUsage() {
        try {
            // The first run only records a baseline; later runs log the difference to it.
            if (this.firstSample) {
                this.firstSample = false;
                String[] systemStat = readSystemStat();
                if (systemStat != null && systemStat.length >= 8) {
                    this.lastSystemStat = systemStat;
                }
                String[] processStat = readProcessStat(Process.myPid());
                if (processStat != null && processStat.length >= 7) {
                    this.lastProcessStat = processStat;
                }
                List<Integer> threadIds = listThreadIds(Process.myPid());
                if (threadIds != null && threadIds.size() > 0) {
                    SparseArray<String[]> sparseArray = new SparseArray<>();
                    for (Integer threadId : threadIds) {
                        String[] threadStat = readThreadStat(Process.myPid(), threadId);
                        if (threadStat != null && threadStat.length >= 7 && threadStat[0] != null) {
                            sparseArray.put(Integer.parseInt(threadStat[0]), threadStat);
                        }
                    }
                    this.lastThreadStats = sparseArray;
                }
                return;
            }
            String[] systemUsage = calcSystemCpuUsage(readSystemStat());
            if (systemUsage == null || systemUsage.length == 0) {
                LogUtils.w(TAG, "cpuinfo获取失败");
                return;
            }
            // usage[0] is null when the system stat had fewer than nine fields; Long.parseLong
            // then throws and the catch below ends the run.
            long totalTicks = Long.parseLong(systemUsage[0]);
            // A total of zero means no ticks passed between samples, so this run reports nothing
            // for the process or the threads.
            if (totalTicks <= 0) {
                LogUtils.w(TAG, "cpuinfo数据有误，停止本次获取");
                return;
            } else {
                // The process and thread files are read inside this call, right after the system
                // read, so all three deltas cover about the same span.
                logCpuUsage(systemUsage, calcProcessCpuUsage(totalTicks, readProcessStat(Process.myPid())), calcThreadCpuUsage(totalTicks, listThreadIds(Process.myPid())));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logCpuUsage(String[] systemUsage, String processUsage, List<String[]> threadUsages) {
        StringBuilder stringBuilder = new StringBuilder();
        if (systemUsage == null || systemUsage.length < 9) {
            stringBuilder.append("\n");
            stringBuilder.append("系统cpu使用率获取失败！");
            stringBuilder.append("\n");
        } else {
            stringBuilder.append("\n");
            stringBuilder.append("System cpu usage: ");
            stringBuilder.append(systemUsage[1]);
            stringBuilder.append("\n");
            stringBuilder.append("User ");
            stringBuilder.append(systemUsage[2]);
            stringBuilder.append(", Nice ");
            stringBuilder.append(systemUsage[3]);
            stringBuilder.append(", Sys ");
            stringBuilder.append(systemUsage[4]);
            stringBuilder.append(", Idle ");
            stringBuilder.append(systemUsage[5]);
            stringBuilder.append(", IOW ");
            stringBuilder.append(systemUsage[6]);
            stringBuilder.append(", IRQ ");
            stringBuilder.append(systemUsage[7]);
            stringBuilder.append(", SIRQ ");
            stringBuilder.append(systemUsage[8]);
            stringBuilder.append("\n\n");
        }
        stringBuilder.append("Kiwifruit process cpu usage:  ");
        stringBuilder.append(processUsage);
        stringBuilder.append("\n");
        stringBuilder.append("TOP10 Kiwifruit Thread cpu usage: \n");
        stringBuilder.append("  ");
        stringBuilder.append("tid");
        stringBuilder.append("   ");
        stringBuilder.append("priority");
        stringBuilder.append("                       ");
        stringBuilder.append("name");
        stringBuilder.append("   ");
        stringBuilder.append("usage");
        stringBuilder.append("\n");
        if (threadUsages == null || threadUsages.size() == 0) {
            stringBuilder.append("未成功获取到线程cpu信息！");
        } else {
            int i = 0;
            for (String[] threadUsage : threadUsages) {
                // Writes at most ten rows; the list is already sorted by usage, so these are the
                // busiest threads.
                if (i >= 10 || threadUsage == null || threadUsage.length < 3) {
                    break;
                }
                int tid = Integer.parseInt(threadUsage[0]);
                String name = threadUsage[1];
                // The stored integer percentage goes back through formatPercent, so "12" prints as
                // "12.0%".
                String usage = formatPercent(Float.parseFloat(threadUsage[2]));
                String priority = threadUsage[3];
                // Column widths of 5, 11, 27 and 8 right-align tid, priority, name and usage under
                // the header above.
                stringBuilder.append(padLeft(String.valueOf(tid), 5));
                stringBuilder.append(padLeft(priority, 11));
                stringBuilder.append(padLeft(name, 27));
                stringBuilder.append(padLeft(usage, 8));
                stringBuilder.append("\n");
                i++;
            }
        }
        LogUtils.i(TAG, stringBuilder.toString());
    }
}
