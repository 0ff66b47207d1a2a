/*
 * Looks up the current carousel channel's detail from the cache only, through JM.postAsync, and
 * hands it to the provider and the video. A channel given to the constructor overrides the one
 * stored on the video; when it is missing, an error is logged and the video's channel is used.
 * Unlike FetchChannelDetailJob, this job sets the current program on the video only while the
 * provider is still alive. The job reports success whether or not a detail is found.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.carousel.CarouselCallback;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.data.task.FetchAllCarouselChannelDetailTask;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.lang.ref.WeakReference;

import com.norlelor.video.lib.framework.job.JobCallback;

public class FetchCurrentChannelDetailJob extends BaseJob {
    private static String TAG = "Player/Lib/Data/FetchCurrentChannelDetailJob";
    private TVChannelCarousel carouselChannel;
    private WeakReference<IVideoProvider> providerRef;

    public FetchCurrentChannelDetailJob(IVideo iVideo, TVChannelCarousel channel, JobContext jobContext, WeakReference<IVideoProvider> weakReference) {
        super(TAG, iVideo, jobContext);
        this.carouselChannel = channel;
        this.providerRef = weakReference;
    }

    @Override
    public void onRun(final JobCallback jobCallback) {
        JM.postAsync(new Runnable() {

            @Override
            public void run() {
                LogUtils.d(FetchCurrentChannelDetailJob.TAG, "onRun");
                IVideo iVideo = FetchCurrentChannelDetailJob.this.getData();
                // This cast requires the job's video to be a CarouselVideoInfo.
                CarouselVideoInfo carouselVideoInfo = (CarouselVideoInfo) iVideo;
                TVChannelCarousel carouselChannel = carouselVideoInfo.getCarouselChannel();
                if (FetchCurrentChannelDetailJob.this.carouselChannel != null) {
                    carouselChannel = FetchCurrentChannelDetailJob.this.carouselChannel;
                } else {
                    // This is logged at error level, but the job continues with the video's own
                    // channel.
                    LogUtils.e(FetchCurrentChannelDetailJob.TAG, "mChannel is empty", FetchCurrentChannelDetailJob.this.carouselChannel, carouselChannel);
                }
                LogUtils.d(FetchCurrentChannelDetailJob.TAG, "CarouselChannel=" + carouselChannel);
                // When the cache lookup yields null, the provider and the video stay untouched and
                // the job still succeeds.
                CarouselResult channelDetailFromCache = FetchAllCarouselChannelDetailTask.getInstance().getChannelDetailFromCache(carouselChannel);
                if (channelDetailFromCache != null) {
                    IVideoProvider iVideoProvider = FetchCurrentChannelDetailJob.this.providerRef.get();
                    if (iVideoProvider != null) {
                        ((CarouselCallback) iVideoProvider).setCarouselResult(channelDetailFromCache);
                        // This call sits inside the provider check, so a released provider also
                        // leaves the video's current program unchanged.
                        carouselVideoInfo.setCurrentCarouselProgram(channelDetailFromCache.getCurrentProgram() != null ? channelDetailFromCache.getCurrentProgram().getAlbum() : null);
                    }
                }
                FetchCurrentChannelDetailJob.this.notifyJobSuccess(jobCallback);
            }
        });
    }
}
