package com.norlelor.video.plugincenter.download.stat;

import android.os.Handler;
import android.os.HandlerThread;

import com.norlelor.video.module.plugincenter.bean.download.stat.Observer;
import com.norlelor.video.module.plugincenter.bean.download.stat.SysStat;
import com.norlelor.video.plugincenter.download.stat.parse.ProcStat;
import com.norlelor.video.plugincenter.download.stat.parse.ProcStatParer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Samples the system's load (/proc/stat, /proc/meminfo) every few seconds while observers are
 * registered, and hands each observer the load of the last period.
 */
public class StatManager {

    private static final int DEFAULT_SAMPLING_RATE = 5;

    private final List<Observer> mObservers = new CopyOnWriteArrayList<Observer>();
    private volatile int mSamplingRate = DEFAULT_SAMPLING_RATE;
    private Handler mHandler;
    private ProcStat mLastStat;
    private boolean mSampling;

    private final Runnable mSampleTask = new Runnable() {
        @Override
        public void run() {
            sample();
            synchronized (StatManager.this) {
                if (mSampling) {
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, mSamplingRate * 1000L);
                }
            }
        }
    };

    private static class Holder {
        private static final StatManager INSTANCE = new StatManager();
    }

    public static StatManager getInstance() {
        return Holder.INSTANCE;
    }

    private StatManager() {
    }

    public synchronized void addObserver(Observer observer) {
        if (observer == null || mObservers.contains(observer)) {
            return;
        }
        mObservers.add(observer);
        if (!mSampling) {
            if (mHandler == null) {
                HandlerThread thread = new HandlerThread("PluginStatManager");
                thread.start();
                mHandler = new Handler(thread.getLooper());
            }
            mSampling = true;
            mHandler.post(mSampleTask);
        }
    }

    public synchronized void deleteObserver(Observer observer) {
        mObservers.remove(observer);
        if (mObservers.isEmpty() && mSampling) {
            mSampling = false;
            mHandler.removeCallbacks(mSampleTask);
        }
    }

    /**
     * @param rate seconds between two samples; values below 1 are ignored
     */
    public void setSamplingRate(int rate) {
        if (rate > 0) {
            mSamplingRate = rate;
        }
    }

    private void sample() {
        ProcStat stat = new ProcStatParer().parse();
        if (stat == null) {
            return;
        }
        SysStat sysStat = toSysStat(mLastStat, stat);
        mLastStat = stat;
        for (Observer observer : mObservers) {
            observer.update(sysStat);
        }
    }

    static SysStat toSysStat(ProcStat last, ProcStat now) {
        SysStat sysStat = new SysStat();
        long total = now.getTotalCpuUsage() - (last != null ? last.getTotalCpuUsage() : 0);
        if (total > 0) {
            long idle = now.getCpuIdleUsage() - (last != null ? last.getCpuIdleUsage() : 0);
            long ioWait = now.getIoWaitUsage() - (last != null ? last.getIoWaitUsage() : 0);
            sysStat.cpuUsage = (int) ((total - idle - ioWait) * 100 / total);
            sysStat.ioWaitUsage = (int) (ioWait * 100 / total);
        }
        if (now.memoryStat != null) {
            sysStat.memAvailableKb = now.memoryStat.availablekb;
            sysStat.memTotalKb = now.memoryStat.tlmkb;
        }
        return sysStat;
    }
}
