/*
 * Blocks a caller until a fixed count of init tasks report completion or a timeout passes.
 * completeTask decrements the shared counter under the lock and, on reaching zero, sets
 * hasNotified and signals one waiter. takeOrWait checks the flag before waiting, so a call made
 * after the last task finished returns at once, and it clears the flag on the way out.
 */
package com.norlelor.video.app.epg.bootstrap;

import com.norlelor.video.widget.util.LogUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ApplicationInitLock {

    private final Lock lock;
    private final Condition condition;

    // Number of init tasks that must complete before a waiter is released
    private int pendingTaskCount = 4;
    public volatile boolean hasNotified = false;

    private static class InstanceHolder {
        private static ApplicationInitLock instance = new ApplicationInitLock();
    }

    public ApplicationInitLock() {
        lock = new ReentrantLock(false);
        condition = lock.newCondition();
    }

    public static ApplicationInitLock getInstance() {
        return InstanceHolder.instance;
    }

    public void completeTask(String taskName) {
        lock.lock();
        try {
            pendingTaskCount--;
            LogUtils.i("ApplicationInitLock", taskName, "complete, task num = ", pendingTaskCount);
            // Only the step to exactly zero signals: with a start of 4, the fourth call releases
            // the waiter.
            if (pendingTaskCount == 0) {
                hasNotified = true;
                condition.signal();
                LogUtils.i("ApplicationInitLock", "complete done");
            }
        } finally {
            lock.unlock();
        }
    }

    public void takeOrWait(long timeoutMs) {
        lock.lock();
        try {
            LogUtils.i("ApplicationInitLock", "takeOrWait begin: ", hasNotified);
            if (!hasNotified) {
                // The await result is ignored, so a timeout carries on exactly as a signal would.
                condition.await(timeoutMs, TimeUnit.MILLISECONDS);
            }
            hasNotified = false;
            LogUtils.i("ApplicationInitLock", "takeOrWait done: ", hasNotified);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            LogUtils.d("ApplicationInitLock", "takeOrWait mHasNotify: ", hasNotified);
        }
    }
}
