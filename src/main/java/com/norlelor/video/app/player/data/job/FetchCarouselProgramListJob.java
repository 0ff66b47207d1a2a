/*
 * Fetches a carousel channel's program list and converts each program to an Album. onRun hands the
 * work to FetchProgramListTask through JM.postAsync. That task and its ProgramListCallback read
 * the package-visible channel, tag and providerRef fields and call convertProgram for each
 * program. The provider is held weakly, so conversion is skipped if the provider has been released
 * before the list arrives.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.data.carousel.CarouselProgram;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

import java.lang.ref.WeakReference;

import com.norlelor.video.lib.framework.job.JobCallback;

public class FetchCarouselProgramListJob extends BaseJob {
    TVChannelCarousel channel;
    final String tag;
    /**
     * Weak reference to the provider that supplies the source type for each created video item. It
     * may be cleared before the fetch returns.
     */
    WeakReference<IVideoProvider> providerRef;

    public FetchCarouselProgramListJob(IVideo iVideo, JobContext jobContext, TVChannelCarousel channel, WeakReference<IVideoProvider> weakReference) {
        super("Player/Lib/Data/CarouselFetchProgramListJob", iVideo, jobContext);
        // The tag adds the hex hash code so that logs from concurrent jobs stay apart; for
        // example, a hash of 255 gives a tag ending in "@ff".
        this.tag = getName() + "@" + Integer.toHexString(hashCode());
        this.channel = channel;
        this.providerRef = weakReference;
        LogUtils.d(this.tag, "FetchCarouselProgramListFromWebJob: mChannel=", channel);
    }

    /**
     * Maps one program to an Album. Begin time, end time and id become strings, and the branch
     * below fills either the on-demand fields or the live fields.
     */
    final Album convertProgram(CarouselProgram carouselProgram) {
        Album album = new Album();
        album.type = 0;
        album.sliveTime = String.valueOf(carouselProgram.getBeginTime());
        album.eliveTime = String.valueOf(carouselProgram.getEndTime());
        album.name = carouselProgram.getName();
        album.program_id = String.valueOf(carouselProgram.getId());
        // programs with a backing video are on-demand, the rest are live
        if (StringUtils.parseLong(carouselProgram.getVodQid()) != 0) {
            album.tvQid = carouselProgram.getVodQid();
            // belonging to an album is stored as isSeries. A value of 1 makes qpId the album id instead of the qid.
            album.isSeries = carouselProgram.isBelongToAlbum() ? 1 : 0;
            // For example, in album 200 with qid 300, qpId is "200"; outside an album it is
            // "300".
            album.qpId = album.isSeries == 1 ? carouselProgram.getAlbumId() : carouselProgram.getVodQid();
            album.sourceCode = carouselProgram.getVodSid();
            album.contentType = carouselProgram.getVodContentType();
            album.chnId = StringUtils.parseInt(carouselProgram.getVodChannelId());
            album.isLive = 0;
            album.order = carouselProgram.getOrderInAlbum();
        } else {
            // A live program reuses its id as channel id, qpId and tvQid, so program 42 gets "42"
            // in all three fields.
            album.live_channelId = String.valueOf(carouselProgram.getId());
            album.isLive = 1;
            album.qpId = String.valueOf(carouselProgram.getId());
            album.tvQid = String.valueOf(carouselProgram.getId());
        }
        return album;
    }

    @Override
    public void onRun(JobCallback jobCallback) {
        JM.postAsync(new FetchProgramListTask(this, jobCallback));
    }
}
