/*
 * A video loader whose pre-load step builds two jobs for the same video: a tv-id check job on the
 * history proxy and an album-info fetch job on the basic proxy. It links the two and hands the
 * pair to startJob; its full-load step only logs.
 */
package com.norlelor.video.app.player.data.multidimcard;

import com.norlelor.video.app.player.data.job.CheckTvIdJob;
import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job2.BaseJob;
import com.norlelor.video.app.player.data.loader.LoaderContext;
import com.norlelor.video.app.player.data.loader.VideoLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class MultiDimCardAlbumLoader extends VideoLoader {
    public MultiDimCardAlbumLoader(LoaderContext loaderContext, IVideo iVideo, PlayerCallback playerCallback) {
        super(loaderContext, iVideo);
        loaderContext.getContext();
    }

    @Override
    protected void onFullLoad2() {
        LogUtils.d(getLogTag(), "onFullLoad()" + this);
    }

    @Override
    protected void onPreLoad() {
        CheckTvIdJob checkTvIdJob = new CheckTvIdJob(getVideo2(), getHistoryProxy());
        FetchAlbumInfoJob fetchAlbumInfoJob = new FetchAlbumInfoJob(getVideo2(), getBasicProxy());
        // Only fetchAlbumInfoJob is passed to startJob; checkTvIdJob is attached here through link
        // and is not started on its own.
        fetchAlbumInfoJob.link(new BaseJob[]{checkTvIdJob});
        startJob(fetchAlbumInfoJob);
    }

    @Override
    public String getLogTag() {
        return "Player/data/loader/multidimcard/MultiDimCardAlbumLoader";
    }
}
