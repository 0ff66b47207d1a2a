/*
 * Checks that the job holds video data before a live trailer is used: with data the job succeeds,
 * and without it the job fails with the error code custom_errcode_live_no_trailer. It does no
 * other work.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

public class CheckLiveTrailerJob extends BaseJob {
    public CheckLiveTrailerJob(IVideo iVideo, JobContext jobContext) {
        super("Player/data/CheckLiveTrailerJob", iVideo, jobContext);
    }

    @Override
    public void onRun(JobCallback jobCallback) {
        if (getData() != null) {
            notifyJobSuccess(jobCallback);
        } else {
            notifyJobFail(jobCallback, new JobError("custom_errcode_live_no_trailer"));
        }
    }
}
