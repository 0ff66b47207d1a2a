/*
 * Decides how a failed live check is handled. It reads the error code of the given check job.
 * Codes -50 and -100 fail this job with live_auth_request_failed. Any other code lets the job
 * succeed and switches the video to show the live VIP trailer.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

public class HandleLiveErrorJob extends BaseJob {
    private BaseJob checkLiveJob;
    private IVideo video;

    public HandleLiveErrorJob(IVideo iVideo, JobContext jobContext, BaseJob baseJob) {
        super("Player/data/HandleCheckLiveErrorJob", iVideo, jobContext);
        this.video = iVideo;
        this.checkLiveJob = baseJob;
    }

    @Override
    public void onRun(JobCallback jobCallback) {
        LogUtils.d("Player/data/HandleCheckLiveErrorJob", "onRun(): checkLiveJob=", this.checkLiveJob);
        // The check job must already hold an error when this runs, because its code is read
        // without a null check.
        String errorCode = this.checkLiveJob.getError().getCode();
        // these codes mean the live auth request itself failed; any other error falls back to the trailer
        if ("-50".equals(errorCode) || "-100".equals(errorCode)) {
            notifyJobFail(jobCallback, new JobError("live_auth_request_failed"));
            return;
        }
        notifyJobSuccess(jobCallback);
        // The trailer flag is set only after the success notification has returned.
        this.video.setLiveVipShowTrailer(true);
    }
}
