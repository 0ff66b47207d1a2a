/*
 * Decides which carousel channel the player starts on and writes it into the job's video. A
 * channel id saved through PlayerUtils2 takes precedence: a live Album and a TVChannelCarousel are
 * rebuilt from the saved id, name and number. Otherwise the first channel of the cached channel
 * list is used. In both paths the video gets a live album and its carousel channel, and the job
 * succeeds synchronously inside onRun.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.JobCallback;

public class FetchCurrentChannelJob extends BaseJob {
    public FetchCurrentChannelJob(IVideo iVideo, JobContext jobContext) {
        super("Player/Lib/Data/FetchCurrentChannelJob", iVideo, jobContext);
    }

    @Override
    public void onRun(JobCallback jobCallback) {
        String carouselChannelId = PlayerUtils2.getCarouselChannelId();
        String carouselChannelName = PlayerUtils2.getCarouselChannelName();
        String carouselChannelNo = PlayerUtils2.getCarouselChannelNo();
        // prefer the channel saved in history, otherwise take the first cached channel
        if (!StringUtils2.isEmpty(carouselChannelId)) {
            LogUtils.d("Player/Lib/Data/FetchCurrentChannelJob", "fetch current Carousel Channel from History");
            Album album = new Album();
            album.live_channelId = carouselChannelId;
            album.chnName = carouselChannelName;
            album.isLive = 1;
            getData().setAlbum(album);
            TVChannelCarousel carousel = new TVChannelCarousel();
            // The saved values are strings, so id and sid are parsed to numbers for the channel
            // object.
            carousel.id = StringUtils2.parseNumber(carouselChannelId);
            carousel.name = carouselChannelName;
            carousel.sid = StringUtils2.parseNumber(carouselChannelNo);
            ((CarouselVideoInfo) getData()).setCarouselChannel(carousel);
            notifyJobSuccess(jobCallback);
            return;
        }
        LogUtils.d("Player/Lib/Data/FetchCurrentChannelJob", "fetch current Carousel Channel from channelList");
        // This needs a non-empty cached channel list, because get(0) throws on an empty one.
        TVChannelCarousel firstChannel = ChannelListCacheManager.getInstance().getChannelList().get(0);
        Album firstAlbum = new Album();
        // Appending to "" turns the numeric id into text; for example, channel id 7 becomes
        // live_channelId "7".
        firstAlbum.live_channelId = firstChannel.id + "";
        firstAlbum.chnName = firstChannel.name;
        firstAlbum.isLive = 1;
        getData().setAlbum(firstAlbum);
        ((CarouselVideoInfo) getData()).setCarouselChannel(firstChannel);
        notifyJobSuccess(jobCallback);
    }

    @Override
    public String getName() {
        return "Player/Lib/Data/FetchCurrentChannelJob";
    }
}
