/*
 * Asks the live authorization API whether the current user may watch the live video, then reports
 * the answer to the job framework. onRun reads the tv id from the job's video and calls the API
 * asynchronously with the uid and cookie given at construction, and the inner callback completes
 * the job. A successful answer turns off the live VIP trailer flag on the video before success is
 * reported. An API exception fails the job with the exception's code.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobCallbackAdapter;
import com.norlelor.video.lib.framework.job.JobError;

public class CheckLiveVipVideoJob extends BaseJob {
    private final String cookie;
    private final String uid;

    /**
     * Keeps the framework callback, so that either API outcome can finish this same job through
     * getCallback().
     */
    private class CheckLiveVipCallback extends JobCallbackAdapter implements IApiCallback<ApiResult> {
        public CheckLiveVipCallback(JobCallback jobCallback) {
            super(jobCallback);
        }

        @Override
        public void onException(ApiException apiException) {
            String message = "cklive.action failed with " + apiException.getCode();
            // The error carries the API code and the endpoint name; for example, code -50 gives
            // the message "cklive.action failed with -50" as both message fields.
            CheckLiveVipVideoJob.this.notifyJobFail(getCallback(), new JobError(apiException.getCode(), message, message, "cklive.action", null));
        }

        @Override
        public void onSuccess(ApiResult apiResult) {
            if (apiResult != null) {
                LogUtils.d("Player/data/CheckLiveVipVideoJob", "onSuccess: setLiveVipShowTrailer(false)");
                // The flag is cleared before success is notified, so the video already holds its
                // final value when the success is reported.
                CheckLiveVipVideoJob.this.getData().setLiveVipShowTrailer(false);
                CheckLiveVipVideoJob.this.notifyJobSuccess(getCallback());
            }
        }
    }

    public CheckLiveVipVideoJob(IVideo iVideo, JobContext jobContext, String uid, String cookie) {
        super("Player/data/CheckLiveVipVideoJob", iVideo, jobContext);
        this.uid = uid;
        this.cookie = cookie;
    }

    @Override
    public void onRun(JobCallback jobCallback) {
        String tvId = getData().getTvId();
        LogUtils.d("Player/data/CheckLiveVipVideoJob", "onRun() tvId=", tvId, ", uid=", this.uid, ", cookie=", "");
        ITVApi.authCkLiveApi().callAsync(new CheckLiveVipCallback(jobCallback), tvId, this.uid, this.cookie);
    }
}
