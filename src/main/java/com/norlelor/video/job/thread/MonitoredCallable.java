/*
 * Wraps a Callable so monitors can see which thread runs it, when it started and whether it ended;
 * subclasses hook onStart and onEnd. The name comes from NamedTask when implemented, else the
 * wrapped class name. Timeout is read only from TimedRunnable and stays zero otherwise.
 */
package com.norlelor.video.job.thread;

import android.os.SystemClock;

import java.util.concurrent.Callable;

public class MonitoredCallable<V> implements Monitorable, Callable<V> {
    private final Callable<V> callable;
    private final String name;
    protected Thread thread;
    protected long startTime;
    public boolean done = false;
    private long timeout;


    public MonitoredCallable(Callable<V> callable) {
        this.callable = callable;
        if (callable instanceof ThreadProvider.NamedTask) {
            name = ((ThreadProvider.NamedTask) callable).getName();
        } else {
            name = callable.getClass().getName();
        }

        if (callable instanceof ThreadProvider.TimedRunnable) {
            timeout = ((ThreadProvider.TimedRunnable) callable).getTimeout();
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

    public boolean isDone() {
        return done;
    }

    @Override
    public V call() throws Exception {

        thread = Thread.currentThread();
        onStart();

        try {
            // Set after onStart, so onStart still sees the previous start time, zero on a first
            // run.
            startTime = SystemClock.elapsedRealtime();
            return callable.call();
        } finally {
            done = true;
            thread = null;
            onEnd();
        }
    }

    public String getName() {
        return name;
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
