/*
 * Copies carousel channel details from a task's cache into the shared channel list cache on a
 * background thread, then reports the job as successful. The job's video only acts as a gate: with
 * no video the cache is left untouched, but success is still reported.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.data.task.FetchAllCarouselChannelDetailTask;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;

public class FetchAllCarouselChannelDetailJobFromCache extends BaseJob {
    public FetchAllCarouselChannelDetailJobFromCache(IVideo video, JobContext jobContext) {
        super("Player/Lib/Data/FetchAllCarouselChannelDetailJobFromCache", video, jobContext);
    }

    @Override
    public void onRun(final JobCallback callback) {
        // The work is posted through JM.postAsync, so onRun returns at once and the callback fires
        // later from the posted runnable.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailJobFromCache", "onRun()");
                IVideo video = FetchAllCarouselChannelDetailJobFromCache.this.getData();
                if (video != null) {
                    // Wrapping the result in a new ArrayList gives the cache manager its own
                    // shallow copy rather than the task's collection.
                    ArrayList albumsDetail = new ArrayList(FetchAllCarouselChannelDetailTask.getInstance().getAllChannelDetailsFromCache());
                    ChannelListCacheManager.getInstance().setChannelDetails(albumsDetail);
                }
                // Success is reported whether or not any details were copied.
                FetchAllCarouselChannelDetailJobFromCache.this.notifyJobSuccess(callback);
            }
        });
    }

    @Override
    public String getName() {
        return "Player/Lib/Data/FetchAllCarouselChannelDetailJobFromCache";
    }
}
