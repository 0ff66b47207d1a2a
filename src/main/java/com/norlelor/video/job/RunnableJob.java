/*
 * Wraps a plain Runnable as a Job whose work just runs it.
 */
package com.norlelor.video.job;

public class RunnableJob extends Job {
    Runnable runnable;

    public RunnableJob(Runnable runnable) {
        this.runnable = runnable;
    }

    public void doWork() {
        this.runnable.run();
    }
}
