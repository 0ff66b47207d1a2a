/*
 * Exposes a running task's thread, start time, completion flag and timeout to monitors.
 */
package com.norlelor.video.job.thread;

public interface Monitorable {
    Thread getThread();

    long getStartTime();

    boolean isDone();

    long getTimeout();

}
