/*
 * Fetches the detail of one carousel channel through JM.postAsync and pushes it to the provider
 * and the video. A channel passed to the constructor wins over the one stored on the video. The
 * detail goes to the provider as a carousel result, and the current program's album, or null,
 * becomes the video's current program. The job succeeds whether or not a detail came back.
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

public class FetchChannelDetailJob extends BaseJob {
    private static String TAG = "Player/Lib/Data/FetchCurrentChannelDetailJob";
    private TVChannelCarousel channel;
    private WeakReference<IVideoProvider> providerRef;

    public FetchChannelDetailJob(IVideo iVideo, TVChannelCarousel channel, JobContext jobContext, WeakReference<IVideoProvider> weakReference) {
        super(TAG, iVideo, jobContext);
        this.channel = channel;
        this.providerRef = weakReference;
    }

    @Override
    public void onRun(final JobCallback jobCallback) {
        JM.postAsync(new Runnable() {

            @Override
            public void run() {
                LogUtils.d(FetchChannelDetailJob.TAG, "onRun");
                // The job's video must be a CarouselVideoInfo, or this cast throws.
                CarouselVideoInfo carouselVideoInfo = (CarouselVideoInfo) FetchChannelDetailJob.this.getData();
                TVChannelCarousel carouselChannel = carouselVideoInfo.getCarouselChannel();
                if (FetchChannelDetailJob.this.channel != null) {
                    carouselChannel = FetchChannelDetailJob.this.channel;
                }
                LogUtils.d(FetchChannelDetailJob.TAG, "CarouselChannel=" + carouselChannel);
                CarouselResult channelDetail = FetchAllCarouselChannelDetailTask.getInstance().getChannelDetail(carouselChannel);
                if (channelDetail != null) {
                    // The provider is held weakly. If it has been released, only the video is
                    // updated.
                    IVideoProvider iVideoProvider = FetchChannelDetailJob.this.providerRef.get();
                    if (iVideoProvider != null) {
                        ((CarouselCallback) iVideoProvider).setCarouselResult(channelDetail);
                    }
                    // When the detail has no current program, the video's current program is set
                    // to null rather than left unchanged.
                    carouselVideoInfo.setCurrentCarouselProgram(channelDetail.getCurrentProgram() != null ? channelDetail.getCurrentProgram().getAlbum() : null);
                }
                // There is no failure path here, so a null detail still ends in success.
                FetchChannelDetailJob.this.notifyJobSuccess(jobCallback);
            }
        });
    }
}
