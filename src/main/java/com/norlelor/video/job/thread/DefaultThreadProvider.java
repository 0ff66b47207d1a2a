/*
 * Supplies handler threads and a periodic scheduled pool built from named, registry-tracked
 * threads. The pool size is the processor count clamped to 2..6, so 4 cores give 4 threads and 12
 * give 6. Idle core threads exit after 30 seconds.
 */
package com.norlelor.video.job.thread;

import android.os.HandlerThread;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class DefaultThreadProvider implements ThreadProvider{
    private final MonitoredScheduledExecutor executor;
    private final NamedThreadFactory factory;
    static HandlerThread sharedThread;

    public DefaultThreadProvider() {
        int cpuCount = Runtime.getRuntime().availableProcessors();

        int pool = Math.min(Math.max(2, cpuCount), 6);
        Math.min(Math.max(6, cpuCount), 8);

        factory = new NamedThreadFactory("OneS");
        executor = new MonitoredScheduledExecutor(
                pool, new NamedThreadFactory("OneS-Scheduler"));
        executor.setKeepAliveTime(30, TimeUnit.SECONDS);
        executor.allowCoreThreadTimeOut(true);


    }

    /**
     * A shared thread is created and started once under a class lock, then reused. A non-shared
     * one comes back unstarted, so the caller must start it.
     */
    public HandlerThread getHandlerThread(boolean shared) {
        if (!shared) {
            return factory.newHandlerThread(false);
        } else {
            synchronized (DefaultThreadProvider.class) {
                if (sharedThread == null) {
                    sharedThread = factory.newHandlerThread(true);
                    sharedThread.start();
                }
            }
            return sharedThread;
        }
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return executor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }
}
