/*
 * Loads the details of every carousel channel under one tag and stores them in the shared channel
 * list cache. onRun posts the work through JM.postAsync, so the fetch runs off the caller's
 * thread. The job reports success from that posted runnable once the work is done.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.data.task.FetchAllCarouselChannelDetailTask;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.JobCallback;

public class FetchAllCarouselChannelDetailJob extends BaseJob {
    private TVChannelCarouselTag channel;

    public FetchAllCarouselChannelDetailJob(TVChannelCarouselTag channelTag, IVideo iVideo, JobContext jobContext) {
        super("Player/Lib/Data/FetchAllCarouselChannelDetailJob", iVideo, jobContext);
        this.channel = channelTag;
    }

    @Override
    public void onRun(final JobCallback jobCallback) {
        JM.postAsync(new Runnable() {

            @Override
            public void run() {
                LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailJob", "onRun()");
                // Without video data the fetch and the cache update are skipped, yet the job still
                // succeeds.
                if (FetchAllCarouselChannelDetailJob.this.getData() != null) {
                    FetchAllCarouselChannelDetailTask instance = FetchAllCarouselChannelDetailTask.getInstance();
                    ChannelListCacheManager.getInstance().setChannelDetails(instance.getAllChannelDetailsInTag(FetchAllCarouselChannelDetailJob.this.channel));
                }
                // Success is reported whether or not details were fetched, because this job has no
                // failure path.
                FetchAllCarouselChannelDetailJob.this.notifyJobSuccess(jobCallback);
            }
        });
    }

    /**
     * Returns the same string that was passed to the base constructor as the job name.
     */
    @Override
    public String getName() {
        return "Player/Lib/Data/FetchAllCarouselChannelDetailJob";
    }
}
