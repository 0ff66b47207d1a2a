/*
 * Contract for delayed and main-thread posting, cancelling by job id and background execution of
 * job wrappers.
 */
package com.norlelor.video.job;

import android.support.annotation.NonNull;

public interface TaskExecutor {
    void postDelayed(@NonNull Runnable runnable, long delayMillis);

    void cancelById(int jobId);

    void post(JobRequest request);

    void postToMain(@NonNull Runnable runnable);

    void executeOnBackgroundThread(@NonNull JobWrapper wrapper);
}
