/*
 * Job that succeeds on every run without doing any work and reports a constant state of 2 rather
 * than one that changes as it runs.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class EmptySuccessJob extends BaseJob {
    public EmptySuccessJob(IVideo video, JobContext jobContext) {
        super("Player/data/EmptySuccessJob", video, jobContext);
    }

    @Override
    public synchronized int getState() {
        return 2;
    }

    @Override
    public void onRun(JobCallback callback) {
        notifyJobSuccess(callback);
    }
}
