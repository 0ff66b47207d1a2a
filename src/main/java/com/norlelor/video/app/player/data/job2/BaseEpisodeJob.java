/*
 * Base episode job that keeps an album list for subclasses and by default succeeds as soon as it
 * runs; its listener is typed as an EpisodeJobListener.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public class BaseEpisodeJob extends BaseDetailJobWithId<IVideo> {
    /**
     * Null until a subclass calls setAlbums; getAlbums returns that same list reference.
     */
    private List<Album> mAlbums;

    public BaseEpisodeJob(String str, IVideo iVideo, EpisodeJobListener jobListener) {
        super(str, iVideo, jobListener);
    }

    public List<Album> getAlbums() {
        return this.mAlbums;
    }

    @Override
    public EpisodeJobListener getListener() {
        return (EpisodeJobListener) super.getListener();
    }

    protected void setAlbums(List<Album> list) {
        this.mAlbums = list;
    }

    @Override
    public void onRun(JobCallback callback) {
        notifyJobSuccess(callback);
    }
}
