/*
 * Job that fails on every run with the JobError given at construction, and reports a constant
 * state of 3, the same value ProxyFailedJob returns.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class EmptyFailedJob extends BaseJob {
    /**
     * Passed unchanged to notifyJobFail on each run, including when the caller passed null.
     */
    private JobError error;

    public EmptyFailedJob(IVideo video, JobContext jobContext, JobError jobError) {
        super("Player/data/EmptyFailedJob", video, jobContext);
        this.error = jobError;
    }

    @Override
    public synchronized int getState() {
        return 3;
    }

    @Override
    public void onRun(JobCallback callback) {
        notifyJobFail(callback, this.error);
    }
}
