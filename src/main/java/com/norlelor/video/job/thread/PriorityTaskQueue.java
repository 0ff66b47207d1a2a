/*
 * A priority blocking queue of runnables with an upper bound. offer returns false once size
 * reaches maxSize, logging a warning when WARN is loggable for that tag. The default bound is
 * Integer.MAX_VALUE, and setMaxSize rejects zero or negative values.
 */
package com.norlelor.video.job.thread;

import android.util.Log;

import java.util.concurrent.PriorityBlockingQueue;

public class PriorityTaskQueue extends PriorityBlockingQueue<Runnable> {
    private int maxSize = Integer.MAX_VALUE;
    public PriorityTaskQueue() {}

    public PriorityTaskQueue(int initialCapacity) {
        super(initialCapacity);
    }

    public PriorityTaskQueue(int initialCapacity, int maxSize) {
        super(initialCapacity);
        setMaxSize(maxSize);
    }

    public void setMaxSize(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("Invalid size(" + size + ")");
        }

        this.maxSize = size;
    }


    @Override
    public boolean offer(Runnable runnable) {
        if (this.size() < maxSize) {
            return super.offer(runnable);
        } else {
            if (Log.isLoggable("OneS-ThreadPool", Log.WARN)) {
                Log.w("OneS-ThreadPool", "PriorityTaskQueue: Two many tasks in queue.. size=" + this.size());
            }
            return false;
        }
    }
}
