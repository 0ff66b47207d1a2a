/*
 * Abstracts where handler threads and periodic work come from. NamedTask gives a task's display
 * name, TimedRunnable adds a timeout that monitored wrappers read, and Priority maps levels to
 * ints from TOP as 0 to LOWEST as 99.
 */
package com.norlelor.video.job.thread;

import android.os.HandlerThread;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public  interface ThreadProvider {
    HandlerThread getHandlerThread(boolean shared);

    ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
                                           long initialDelay,
                                           long period,
                                           TimeUnit unit);

    interface TimedRunnable extends NamedTask, Runnable{
        long getTimeout();
    }

    public enum Priority {
        TOP(0), HIGH(1), MEDIUM(2), LOW(3),LOWEST(99);
        public final int priority;

        private Priority(int value) {
            this.priority = value;
        }
    }
    interface NamedTask {
        String getName();
    }
}
