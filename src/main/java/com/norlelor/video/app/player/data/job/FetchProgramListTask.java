/*
 * Background step of FetchCarouselProgramListJob. It picks a channel id and asks the player SDK's
 * data manager for that channel's program list. ProgramListCallback then finishes the job.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.JobCallback;

class FetchProgramListTask implements Runnable {
    final JobCallback callback;
    final FetchCarouselProgramListJob job;

    FetchProgramListTask(FetchCarouselProgramListJob fetchCarouselProgramListJob, JobCallback jobCallback) {
        this.job = fetchCarouselProgramListJob;
        this.callback = jobCallback;
    }

    @Override
    public void run() {
        String liveChannelId = this.job.getData().getLiveChannelId();
        // The job's channel wins over the video's live channel id; for example, a channel with id
        // 12 queries "12".
        String channelId = this.job.channel != null ? this.job.channel.id + "" : liveChannelId;
        IVideo data = this.job.getData();
        LogUtils.d(this.job.tag, "CarouselFetchProgramListJob: onRun");
        PlayerSdk.getInstance().getDataManager().fetchCarouselProgramList(channelId, new ProgramListCallback(this, data));
    }
}
