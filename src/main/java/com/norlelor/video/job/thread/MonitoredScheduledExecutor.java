/*
 * A ScheduledThreadPoolExecutor that wraps each non-null command in a monitored task. A shared
 * TaskMonitor then tracks active tasks, arms timeout messages and warns about slow runs. Each
 * wrapper registers with the monitor before the command runs and deregisters after it ends.
 * shutdown and shutdownNow are overridden to only log a warning, so the pool keeps running, and
 * shutdownNow returns an empty list.
 */
package com.norlelor.video.job.thread;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class MonitoredScheduledExecutor extends ScheduledThreadPoolExecutor {
    final TaskMonitor monitor = new TaskMonitor("OneS-Scheduler");

    public  MonitoredScheduledExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    public ScheduledFuture<?>  schedule(Runnable  command,  long  delay, TimeUnit  unit) {
        if (command != null && unit != null) {
            ScheduleRunnableTask task = new ScheduleRunnableTask(command);
            return  super.schedule(task, delay, unit);
        }
        // A null command or unit goes to the superclass, which throws NullPointerException.
        return super.schedule(command, delay, unit);
    }

    public ScheduledFuture<?>  scheduleAtFixedRate(Runnable  command,  long  initialDelay,  long  period,
                                                   TimeUnit  unit) {
        if (command != null && unit != null) {
            ScheduleRunnableTask cmd = new ScheduleRunnableTask(command);
            return super.scheduleAtFixedRate(cmd, initialDelay, period, unit);
        } else {
            // Throwing null raises a NullPointerException, matching the base class for null
            // arguments.
            throw null;
        }
    }

    public ScheduledFuture<?>  scheduleWithFixedDelay(Runnable  command,  long  initialDelay, long  delay,
                                                      TimeUnit  unit) {
        if (command != null && unit != null) {
            ScheduleRunnableTask cmd = new ScheduleRunnableTask(command);
            return super.scheduleWithFixedDelay(cmd, initialDelay, delay, unit);
        } else {
            throw null;
        }
    }

    public void shutdown() {
        // Do nothing
        Log.w("OneS-Scheduler", "Who shut me down!!!!!!!!!!!!!!!");
    }

    public List<Runnable> shutdownNow() {
        Log.w("OneS-Scheduler", "Who shut me down!!!!!!!!!!!!!!!");
        return new ArrayList<>();
    }

    public <V> ScheduledFuture<V> schedule (Callable<V> command,  long  delay,  TimeUnit  unit) {
        if (command != null && unit != null) {
            ScheduleCallableTask<V> cmd = new ScheduleCallableTask<>(command);
            return super.schedule(cmd, delay, unit);
        } else {
            throw null;
        }
    }

    /**
     * onStart registers the task and arms its timeout before the callable runs. onEnd lets
     * onTaskFinished read the start time for its slow-task warning and zeroes it only afterwards.
     */
    private class ScheduleCallableTask<V> extends MonitoredCallable<V> {

        public ScheduleCallableTask(Callable<V> callable) {
            super(callable);
        }

        @Override
        public void onEnd() {
            super.onEnd();
            monitor.onTaskFinished(this);
            startTime = 0;
        }

        @Override
        public void onStart() {
            monitor.onTaskStarted(this);
            monitor.scheduleMonitor(this);
            super.onStart();
        }

        @Override
        public String toString() {
            return "ScheduleCallableTask#target[" + getName()+ "]";
        }
    }


    /**
     * The same wrapper runs again on each period of a fixed-rate or fixed-delay schedule, so the
     * start time is zeroed after every run once the monitor has read it.
     */
    private class ScheduleRunnableTask extends MonitoredRunnable {
        public ScheduleRunnableTask(Runnable r) {
            super(r);
        }

        @Override
        public void onEnd() {
            super.onEnd();
            monitor.onTaskFinished(this);
            startTime = 0;
        }

        @Override
        public void onStart() {
            monitor.onTaskStarted(this);
            monitor.scheduleMonitor(this);
            super.onStart();
        }

        @Override
        public String toString() {
            return "ScheduleRunnableTask#target[" + getName() + "]";
        }
    }
}
