/*
 * Runs submitted tasks one at a time on a delegate executor. Each task is wrapped so that its
 * finally block, which runs even if the task throws, calls scheduleNext to hand the next queued
 * task to the delegate. running is null exactly when the chain is idle.
 */
package com.norlelor.video.job;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    private Executor delegate;
    private Runnable running;
    private volatile boolean ready = true;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    public SerialExecutor(Executor executor) {
        this.delegate = executor;
    }

    protected synchronized void scheduleNext() {
        if (this.ready) {
            this.running = this.tasks.poll();
            if (this.running != null) {
                this.delegate.execute(this.running);
            }
        }
    }

    @Override
    public synchronized void execute(final Runnable task) {
        this.tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    SerialExecutor.this.scheduleNext();
                }
            }
        });
        // Starts the chain only when idle; otherwise the running task's finally picks this one up.
        if (this.running == null) {
            scheduleNext();
        }
    }
}
