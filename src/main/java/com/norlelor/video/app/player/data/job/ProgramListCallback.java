/*
 * Completes FetchCarouselProgramListJob once the data manager delivers a channel's programs. Each
 * program is converted with the job's convertProgram and wrapped as a video item of the provider's
 * source type. The resulting list is stored on the video, and the job succeeds.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.data.carousel.CarouselProgram;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.util.ArrayList;
import java.util.List;

class ProgramListCallback implements DataManager.OnCarouselProgramListFetchedListener {
    final FetchProgramListTask task;
    final IVideo video;

    ProgramListCallback(FetchProgramListTask fetchProgramListTask, IVideo iVideo) {
        this.task = fetchProgramListTask;
        this.video = iVideo;
    }

    @Override
    public void onDataReady(String channelId, List<CarouselProgram> list) {
        LogUtils.d(this.task.job.tag, "onDataReady channelId is", channelId, "programList=", Integer.valueOf(ListUtils2.listSize(list)));
        ArrayList videoList = new ArrayList();
        IVideoProvider iVideoProvider = this.task.job.providerRef.get();
        // If the provider has been released, no items are built and an empty list is stored.
        if (iVideoProvider != null) {
            for (CarouselProgram carouselProgram : list) {
                Album album = this.task.job.convertProgram(carouselProgram);
                videoList.add(VideoUtils.createVideoItem(iVideoProvider.getSourceType(), album));
            }
        }
        LogUtils.d(this.task.job.tag, "onDataReady transferReady is", channelId, "programList=", Integer.valueOf(ListUtils2.listSize(list)));
        ((CarouselVideoInfo) this.video).setCarouseProgramList(videoList);
        FetchProgramListTask fetchProgramListTask = this.task;
        fetchProgramListTask.job.notifyJobSuccess(fetchProgramListTask.callback);
    }
}
