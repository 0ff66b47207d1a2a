/*
 * Listener for episode jobs; it redeclares onJobDone with the BaseDetailJobWithId<IVideo> type,
 * and BaseEpisodeJob's getListener casts to this interface.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface EpisodeJobListener extends JobListener<BaseDetailJobWithId<IVideo>> {
    @Override
    void onJobDone(BaseDetailJobWithId<IVideo> detailJobWithId);
}
