/*
 * A video loader whose pre-load step builds two jobs for the same video: a tv-id check job on the
 * history proxy and an album-info fetch job on the basic proxy. It links the two and starts them
 * as one unit; its full-load step does nothing but log.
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

public class MultiDimCardBodanLoader extends VideoLoader {
    public MultiDimCardBodanLoader(LoaderContext loaderContext, IVideo iVideo, PlayerCallback playerCallback) {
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
        // The tv-id check job is joined to the fetch job through link instead of being handed to
        // startJob separately; only the fetch job is started below.
        fetchAlbumInfoJob.link(new BaseJob[]{checkTvIdJob});
        startJob(fetchAlbumInfoJob);
    }

    @Override
    public String getLogTag() {
        return "Player/data/loader/multidimcard/MultiDimCardBodanLoader";
    }
}
