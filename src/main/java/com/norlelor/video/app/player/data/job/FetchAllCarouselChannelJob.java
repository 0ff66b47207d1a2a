/*
 * Loads the live carousel channel list and its tags from the API and stores both in the shared
 * channel list cache. A per-job ChannelCache records when each request starts and how it ends.
 * onRun posts the work to a background thread, marks the request start, then makes a blocking call
 * whose callback fills the cache. Only after that call returns is the job reported successful.
 * Failures are recorded with their error code but do not fail the job.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.TVChannelListCarouselResult;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.utils.tracking.ChannelCache;
import com.norlelor.video.app.player.utils.tracking.ChannelCacheItem;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.sccngitv.rzd.R;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.job.JobCallback;

import java.util.ArrayList;
import java.util.List;

public class FetchAllCarouselChannelJob extends BaseJob {
    /**
     * Tracks this job's request; startRequest must run before the success or failure record that
     * the callback makes.
     */
    private ChannelCache channelCache = new ChannelCache();

    /**
     * Handles the channel-list response; it runs inside the callSync call made in onRun.
     */
    class CarouselChannelCallback implements IApiCallback<TVChannelListCarouselResult> {
        CarouselChannelCallback() {
        }

        @Override
        public void onSuccess(TVChannelListCarouselResult channelListResult) {
            if (channelListResult != null) {
                ChannelCacheItem item = new ChannelCacheItem();
                FetchAllCarouselChannelJob.this.channelCache.onRequestSuccess(item);
                List<TVChannelCarousel> channelList = channelListResult.data;
                List<TVChannelCarouselTag> tagList = channelListResult.tags;
                // A made-up tag, named from a string resource, is prepended so that the first tag
                // lists every channel; for example, channels with ids 3 and 7 give a tag whose cid
                // list is "3", "7".
                TVChannelCarouselTag allChannelTagData = new TVChannelCarouselTag();
                allChannelTagData.name = AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.carousel_fake_allchannel_tag);
                List<String> foolCidList = new ArrayList();
                if (!ListUtils.isEmpty(channelList)) {
                    for (TVChannelCarousel channel : channelList) {
                        foolCidList.add(String.valueOf(channel.id));
                    }
                }
                allChannelTagData.cid = foolCidList;
                // Index 0 puts the all-channels tag ahead of every tag from the server.
                tagList.add(0, allChannelTagData);
                ChannelListCacheManager.getInstance().setChannels(channelList);
                ChannelListCacheManager.getInstance().setChannelTags(tagList);
                // Counts are logged after the extra tag is added, so tagList is one more than the
                // server sent.
                LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelJob", "MyCallback.onSuccess() channelList=" + ListUtils.getCount(channelList) + " tagList=" + ListUtils.getCount(tagList));
            }
        }

        @Override
        public void onException(ApiException e) {
            LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelJob", "TVApi.channelCarousel() onException(", e, ")");
            if (e != null) {
                LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelJob", "TVApi.channelCarousel() onException(", e.toString(), ")");
            }
            ChannelCacheItem item = new ChannelCacheItem();
            // A null exception is recorded with an empty error code.
            item.setErrorCode(e == null ? "" : e.getCode());
            FetchAllCarouselChannelJob.this.channelCache.onRequestFailure(item);
        }
    }

    public FetchAllCarouselChannelJob(IVideo video, JobContext jobContext) {
        super("Player/Lib/Data/FetchAllCarouselChannelJob", video, jobContext);
    }

    @Override
    public void onRun(final JobCallback callback) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelJob", "onRun()");
                FetchAllCarouselChannelJob.this.channelCache.startRequest("tv_channelCarousel", "channelList");
                // callSync blocks until the callback has run, so the cache is filled before
                // success is reported on the next line; success is reported even when the request
                // failed.
                ITVApi.tv40LiveChnList().callSync(new CarouselChannelCallback(), "2", "0", "0", "1.0");
                FetchAllCarouselChannelJob.this.notifyJobSuccess(callback);
            }
        });
    }
}
