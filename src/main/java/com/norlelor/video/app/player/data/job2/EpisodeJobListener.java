package com.norlelor.video.app.player.data.job2;

import base.data.common.core.job.BaseDetailJobWithId;
import base.data.common.core.job.JobListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Listener type that BaseEpisodeJob casts its listener to.
 */
public interface EpisodeJobListener extends JobListener<BaseDetailJobWithId<IVideo>> {
    @Override
    void onJobDone(BaseDetailJobWithId<IVideo> detailJobWithId);
}
