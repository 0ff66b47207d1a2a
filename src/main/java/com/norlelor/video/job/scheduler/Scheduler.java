/*
 * Schedules a batch of job requests, cancels one by id, or runs one directly.
 */
package com.norlelor.video.job.scheduler;

import android.support.annotation.NonNull;

import com.norlelor.video.job.JobRequest;

import java.util.List;

public interface Scheduler {
    void scheduleAll(@NonNull List<? extends JobRequest> requests);

    void cancel(int id);


    void run(JobRequest request);
}
