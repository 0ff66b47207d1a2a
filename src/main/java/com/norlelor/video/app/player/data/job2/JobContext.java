/*
 * Marker listener type for BaseJob that adds no methods to JobListener.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobListener;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public interface JobContext extends JobListener<BaseDetailJobWithId<IVideo>> {
}
