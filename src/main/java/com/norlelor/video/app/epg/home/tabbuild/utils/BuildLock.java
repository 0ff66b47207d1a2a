package com.norlelor.video.app.epg.home.tabbuild.utils;

import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One-shot handoff between a completing thread and a waiting thread: a completion signalled before
 * the wait is not lost, and each wait consumes it.
 */
public class BuildLock {
    private final Lock lock = new ReentrantLock(false);
    private final Condition condition = lock.newCondition();

    /**
     * Set by markComplete() and cleared again by takeOrWait().
     */
    private volatile boolean hasNotified = false;

    /**
     * Used to notify the lock.
     */
    public void markComplete() {
        LogUtils.d("HomeBuildLock", "complete");
        lock.lock();
        try {
            // The flag is set under the lock so a waiter that checks it before awaiting cannot
            // miss the signal.
            hasNotified = true;
            // signal() wakes at most one waiter; a second concurrent waiter sleeps until its own
            // timeout.
            condition.signal();
            LogUtils.d("HomeBuildLock", "complete done");
        } finally {
            lock.unlock();
        }
    }

    /**
     * Given some time to wait for the complete notification,
     * if the <code>hasNotified</code> is true, return directly.
     *
     * @param timeout given time in milliseconds to limit the wait.
     */
    public void takeOrWait(long timeout) {
        InvokeCostTimer.start("HomeBuildLock", "takeOrWait");
        lock.lock();
        try {
            LogUtils.d("HomeBuildLock", "takeOrWait begin: ", hasNotified);
            if (!hasNotified) {
                // The await result is ignored, so a timeout and a real completion look the same to
                // the caller.
                condition.await(timeout, TimeUnit.MILLISECONDS);
            }
            //reset the flag, whether notified or timed out.
            hasNotified = false;
            LogUtils.d("HomeBuildLock", "takeOrWait done: ", hasNotified);
        } catch (InterruptedException e) {
            // On interrupt the flag is cleared as well and the interrupt status is restored.
            e.printStackTrace();
            hasNotified = false;
            Thread.currentThread().interrupt();
        } finally {
            lock.unlock();
            LogUtils.d("HomeBuildLock", "takeOrWait mHasNotify: ", hasNotified);
        }

        InvokeCostTimer.stop("HomeBuildLock", "takeOrWait");
    }
}
