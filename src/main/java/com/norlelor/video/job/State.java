package com.norlelor.video.job;

/**
 * Where a job stands: waiting in the queue, running, done, or cancelled.
 */
public enum State {
    ENQUEUED,
    RUNNING,
    SUCCEEDED,
    CANCELLED
}
