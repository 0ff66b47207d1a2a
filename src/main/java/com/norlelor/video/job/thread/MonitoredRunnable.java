/*
 * Wraps a Runnable so monitors can see its thread, start time and completion; subclasses hook
 * onStart and onEnd. The name is taken from NamedTask or else the class name, and a timeout only
 * from TimedRunnable, otherwise zero.
 */
package com.norlelor.video.job.thread;

import android.os.SystemClock;

public class MonitoredRunnable implements Monitorable, Runnable {
    protected Thread thread;
    protected long startTime;
    private final Runnable runnable;
    private final String name;
    private boolean done;
    private long timeout;


    public MonitoredRunnable(Runnable r) {
        runnable = r;
        if (runnable instanceof ThreadProvider.NamedTask) {
            name = ((ThreadProvider.NamedTask) runnable).getName();
        } else {
            name = r.getClass().getName();
        }

        if (runnable instanceof ThreadProvider.TimedRunnable) {
            timeout = ((ThreadProvider.TimedRunnable) runnable).getTimeout();
        }

        SystemClock.elapsedRealtime();
    }



    @Override
    public Thread getThread() {
        return thread;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        // Set before onStart, so the hook sees this run's start time.
        startTime = SystemClock.elapsedRealtime();

        try {
            onStart();
            runnable.run();
        } finally {
            done = true;
            thread = null;
            onEnd();
        }
    }


    public void onStart() {
    }

    public void onEnd() {
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

}
