/*
 * Fetches video info for the job's video and stores it as push info. onRun skips the request for
 * live videos and reports success at once. For other videos it calls VrsHelper.videoInfo with the
 * tvId and a vid, and VideoInfoCallback finishes the job. On success the callback passes the
 * result to updatePushInfo before reporting success. On an exception it reports a JobError that
 * records the album id, tvId and message.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobCallbackAdapter;
import com.norlelor.video.lib.framework.job.JobError;

import com.norlelor.tvapi.vrs.IVrsCallback;
import com.norlelor.tvapi.vrs.VrsHelper;
import com.norlelor.tvapi.vrs.result.ApiResultVideoInfo;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class FetchPushInfoJob extends BaseJob {
    /**
     * Built from the job name and this instance's hash code, so the log lines of two concurrent
     * jobs can be told apart.
     */
    private final String logTag = (getName() + "@" + Integer.toHexString(hashCode()));

    /**
     * The callback is wrapped by the JobCallbackAdapter, so both outcomes notify the callback that
     * was passed to onRun.
     */
    private class VideoInfoCallback extends JobCallbackAdapter implements IVrsCallback<ApiResultVideoInfo> {
        public VideoInfoCallback(JobCallback callback) {
            super(callback);
        }

        @Override
        public void onSuccess(ApiResultVideoInfo apiResult) {
            LogUtils.d(FetchPushInfoJob.this.logTag, "onSuccess(" + apiResult + ")");
            // The video is updated before success is reported, so listeners see the new push info.
            FetchPushInfoJob.this.getData().updatePushInfo(apiResult);
            FetchPushInfoJob.this.notifyJobSuccess(getCallback());
        }

        @Override
        public void onException(ApiException e) {
            LogUtils.d(FetchPushInfoJob.this.logTag, "onException(" + e + ")");
            // Every field falls back to an empty string when the exception is null, so a null
            // exception still produces a JobError instead of throwing.
            FetchPushInfoJob.this.notifyJobFail(getCallback(), new JobError(e == null ? "" : e.getCode(), e != null ? e.getMessage() : "", "api:videoInfo" + ", aid:" + FetchPushInfoJob.this.getData().getAlbumId() + ", tvId:" + FetchPushInfoJob.this.getData().getTvId() + ", expMsg:" + (e == null ? "" : e.getMessage()), "VrsHelper.videoInfo", e));
        }
    }

    public FetchPushInfoJob(IVideo video, JobContext jobContext) {
        super("Player/Lib/Data/FetchPushInfoJob", video, jobContext);
    }

    @Override
    public void onRun(JobCallback callback) {
        // An empty vid is replaced by the fixed string below so the request always carries a vid.
        String vid = getData().getVid();
        // Fallback vid for the request when the video has none
        if (StringUtils2.isEmpty(vid)) {
            vid = "12345678912345678912345678912345";
        }
        LogUtils.d(this.logTag, "onRun() albumId=" + getData().getAlbumId() + ", tvId=" + getData().getTvId() + ", vid=" + vid + ", isLive=" + getData().isLive());
        // Live videos need no video info request; they succeed with nothing updated.
        if (getData().isLive()) {
            notifyJobSuccess(callback);
        } else {
            VrsHelper.videoInfo.call(new VideoInfoCallback(callback), getData().getTvId(), vid, "2");
        }
    }
}
