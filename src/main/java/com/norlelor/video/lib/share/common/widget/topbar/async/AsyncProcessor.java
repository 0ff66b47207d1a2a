/*
 * Queues runnables and posts them to the main-thread Handler, holding them back while any sync
 * barrier is active. postSyncBarrier raises a counter and runs its task on a new background
 * HandlerThread, then lowers the counter; when the counter reaches zero, the queue drains in FIFO
 * order to the main looper. The counter, the flag and each enqueue-and-drain step all run under
 * this object's monitor, so an enqueue cannot interleave with a barrier finishing.
 */
package com.norlelor.video.lib.share.common.widget.topbar.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AsyncProcessor {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    private boolean hasSyncBarrier = false;
    /**
     * Counts barriers still running; with two overlapping barriers, the first to finish leaves 1
     * and the flag stays true.
     */
    private int syncBarrierCount = 0;

    public synchronized void doPendingRunnable() {
        Runnable pending;
        while ((pending = queue.poll()) != null) {
            mHandler.post(pending);
        }
    }

    public void enqueue(Runnable runnable) {
        synchronized (this) {
            queue.add(runnable);

            if (hasSyncBarrier) {
                return;
            }

            doPendingRunnable();
        }
    }

    public void postSyncBarrier(Runnable runnable) {
        synchronized (this) {
            syncBarrierCount++;
            hasSyncBarrier = true;
        }

        final HandlerThread handlerThread = new HandlerThread("TopBar-AsyncProcessor");
        handlerThread.start();

        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();

                // Cleared once the last barrier finishes, before draining, so anything enqueued
                // from now on is posted at once rather than left queued.
                synchronized (AsyncProcessor.this) {
                    syncBarrierCount--;
                    hasSyncBarrier = syncBarrierCount > 0;
                    if (!hasSyncBarrier) {
                        doPendingRunnable();
                    }
                }

                // Each barrier owns its thread, and the thread is quit after the task and the
                // drain.
                handlerThread.quit();
            }
        });
    }
}
