/*
 * Fetches interactive marketing data for the current video and hands the outcome to a
 * DataConsumer, which receives either the fetched info or null. startFetch picks the video and
 * decides whether a request is allowed. It then builds a comma-separated list of position ids from
 * dataType and runs a FetchInteractiveMarketingJob. Outside live sources, an album info job runs
 * first and is linked to it. The job reports back through interactiveProxy.
 */
package com.norlelor.video.app.player.data.task;

import android.content.Context;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job.FetchInteractiveMarketingJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.interactmarketing.InteractiveInfo;
import com.norlelor.video.app.player.interactmarketing.InteractiveMarketingUtil;
import com.norlelor.video.app.player.utils.PrevueUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;

/**
 * 拉取互动推广信息任务
 */

public class InteractiveMarketingTask {

    private final DataConsumer<InteractiveInfo> consumer;
    private PlayerCallback player;
    private final Context context;
    private IVideo video;
    private IVideoProvider provider;
    private JobCallback jobRunner;

    /**
     * Called when the marketing job finishes. Only state 2 leads to a delivery, and info without
     * data entries is passed on as null. Any other state delivers nothing to the consumer.
     */
    private final JobContext interactiveProxy = new JobContext() {
        @Override
        public void onJobDone(BaseDetailJobWithId<IVideo> input) {
            if (input.getState() == 2) {
                InteractiveInfo info = ((FetchInteractiveMarketingJob) input).getInteractiveInfo();
                LogUtils.d(TAG, "mInteractiveMarketingProxy.onJobDone interactiveInfo：", info);
                if (info != null && !ListUtils.isEmpty(info.data)) {
                    consumer.acceptData(info);
                } else {
                    consumer.acceptData(null);
                }
            }
        }
    };

    private final int dataType;
    private static final String TAG = "Player/Lib/Data/FetchInteractiveMarketingTask";

    public InteractiveMarketingTask(Context context,
                                    IVideo video,
                                    IVideoProvider provider,
                                    final PlayerCallback player,
                                    int dataType,
                                    DataConsumer<InteractiveInfo> consumer) {
        // Keeps the result of video.clone() rather than the caller's object; a null video throws
        // here.
        this.video = video.clone();
        this.context = context;
        this.player = player;
        this.consumer = consumer;
        this.provider = provider;
        this.dataType = dataType;
    }


    public void startFetch() {
        IVideo currentVideo = video;
        // For live sources the provider is cast to CurrentVideoProvider to get the video playing
        // now. If that returns null, the constructor's copy is used instead.
        if (SourceTypeUtils.isLive(provider.getSourceType())) {
            currentVideo = ((CurrentVideoProvider) provider).getCurrentVideo();
            if (currentVideo == null) {
                currentVideo = video;
            }
        }
        Album album = null;
        boolean isTennis = false;
        if (currentVideo != null) {
            album = currentVideo.getAlbum();
            isTennis = VIPType.checkVipType("1", album);
        }
        LogUtils.d(TAG, "onFullLoad tennis:", isTennis
                , ", sourceType=", provider.getSourceType(), ", mDataType=", dataType);
        // Any of these ends the task with null and no request: no album, a passing VIP type check
        // on "1", or a VIP source type.
        if (album == null || isTennis || DataUtils.isVipSource(provider.getSourceType())) {
            consumer.acceptData(null);
            return;
        }
        StringBuilder sb = new StringBuilder();

        // a data type of 0 or below requests the combined positions
        switch (dataType > 0 ? dataType : 0) {
            case 1:
                sb.append("94cc167878457d99");
                break;
            case 5:
                sb.append("86a716341d8b9139");
                break;
            case 4:
                sb.append("bc05ab4832265746");
                break;
            case 3:
                sb.append("ab59893838b64e31");
                break;
            case 2:
                sb.append("94d761fad1b10196");
                break;
            // The combined request always includes the first id. It adds one of two ids depending
            // on whether the video is a prevue, and two more when the VIP buy page is enabled for
            // the album. For example, a non-prevue video with the buy page off sends two ids
            // joined by one comma.
            case 0:
                sb.append("94d761fad1b10196");
                if (PrevueUtils.isPrevueVideo(currentVideo)) {
                    sb.append(",");
                    sb.append("ab59893838b64e31");
                } else {
                    sb.append(",");
                    sb.append("94cc167878457d99");
                }
                if (InteractiveMarketingUtil.isVipBuyPageEnabled(context, album)) {
                    sb.append(",");
                    sb.append("bc05ab4832265746");
                    sb.append(",");
                    sb.append("86a716341d8b9139");
                }
                break;
            default:
                // An unknown data type reports null and ends the task without a request.
                LogUtils.w(TAG, "Unknown dataType=", dataType);
                consumer.acceptData(null);
                return;
        }

        BaseDetailJobWithId<IVideo> interactiveMarketingJob = new FetchInteractiveMarketingJob(currentVideo, this.interactiveProxy, player,
                sb.toString(), provider);
        jobRunner = new DefaultJobCallback();
        // Outside live sources, album info is fetched first and the marketing job runs through the
        // link after it. Live sources run the marketing job directly.
        if (!SourceTypeUtils.isLive(provider.getSourceType())) {
            BaseDetailJobWithId<IVideo> albumInfoJob = new FetchAlbumInfoJob(currentVideo, null);
            albumInfoJob.link(interactiveMarketingJob);
            albumInfoJob.run(jobRunner);
        } else {
            interactiveMarketingJob.run(jobRunner);
        }
    }


}
