/*
 * Shares one HistoryRecorderImpl among its users through reference counting. The first getRecorder
 * creates it, and later calls return the same instance. The closeRecorder call that brings the
 * count back to zero releases and drops it, so the next getRecorder builds a new one. Both methods
 * are synchronized, so each count change happens together with the creation or release it
 * triggers.
 */
package com.norlelor.video.player.history;

import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class HistoryRecorderManager {
    private final String tag = "IVHistoryRecorderManager@" + Integer.toHexString(hashCode());

    private HistoryRecorderImpl recorder;
    private AtomicInteger refCount;

    private HistoryRecorderManager() {
        refCount = new AtomicInteger(0);
    }

    /**
     * The holder class defers creating the singleton until getInstance is first called, and class
     * initialization in the JVM makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final HistoryRecorderManager instance = new HistoryRecorderManager();
    }

    public static HistoryRecorderManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized IVRecordService getRecorder() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, ">> getRecorder count = ", refCount.get());
        }
        if (refCount.incrementAndGet() == 1) {
            recorder = new HistoryRecorderImpl();
        }
        return recorder;
    }

    public synchronized void closeRecorder() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(tag, ">> closeRecorder count = ", refCount.get());
        }
        if (refCount.decrementAndGet() == 0) {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }
}
