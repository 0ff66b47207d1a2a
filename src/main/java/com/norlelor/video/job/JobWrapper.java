/*
 * A Runnable that runs its request's job, then keeps polling requests added through addPending and
 * runs them on the same thread until none are left or the wrapper is cancelled. Each request runs
 * only if onJobStateChange(1) returns a negative value. After doAfterJob, state 3 is reported and
 * the request is repeated if it asks to be.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;

import java.util.LinkedList;

public class JobWrapper implements Runnable {
    private JobRequest request;
    private volatile boolean cancelled;
    private LinkedList<JobRequest> pendingRequests;
    int priority;
    long startTime;

    public JobWrapper(@NonNull JobRequest request) {
        this.request = request;
        this.pendingRequests = new LinkedList();
    }

    private synchronized JobRequest pollNext() {
        return this.pendingRequests.poll();
    }

    private void runJobs() {
        if (!isCancelled()) {
            JobRequest jobRequest = this.request;

            do {
                // Cancellation is checked before each request, so a job already running is not
                // interrupted; only later requests are skipped.
                if (isCancelled()) {
                    return;
                }

                int state = jobRequest.onJobStateChange(1);
                // A non-negative result skips this request's work, but the loop still moves on to
                // the next pending one.
                if (state < 0) {
                    Job job = jobRequest.getJob();
                    job.setWrapper(this);
                    job.doBeforeJob();
                    // An exception here skips doAfterJob, state 3 and all remaining pending
                    // requests, and propagates to the pool thread.
                    job.doWork();
                    job.doAfterJob();
                    jobRequest.onJobStateChange(3);
                    JobRecorder.repeatIfNeeded(jobRequest, job);
                }
                jobRequest = this.pollNext();
            } while (jobRequest != null);

        }
    }

    private boolean isCancelled() {
        if (this.cancelled) {
            return true;
        }
        return false;

    }

    /**
     * Synchronized, as is pollNext, so adding while runJobs is draining the list is guarded on
     * both sides.
     */
    synchronized void addPending(LinkedList<JobRequest> requests) {
        if (requests != null) {
            this.pendingRequests.addAll(requests);
        }
    }

    public JobRequest getRequest() {
        return this.request;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void recordStart() {
        // Fills priority and startTime; executeOnBackgroundThread calls this on every submit,
        // including resubmits after a rejection.
        this.priority = this.request.getTaskPriority();
        this.startTime = System.currentTimeMillis();
    }

    public void run() {
        this.runJobs();
    }
}
