package com.norlelor.video.app.player.data.job2;

import base.data.common.core.job.BaseDetailJobWithId;
import base.data.common.core.job.JobListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Listener type passed to every BaseJob.
 */
public interface JobContext extends JobListener<BaseDetailJobWithId<IVideo>> {
}
