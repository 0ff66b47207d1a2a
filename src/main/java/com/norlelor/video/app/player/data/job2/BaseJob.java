/*
 * Common base for player data jobs built around one IVideo and a JobContext; getListener narrows
 * the inherited listener to JobContext.
 */
package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public abstract class BaseJob extends BaseDetailJobWithId<IVideo> {

	public BaseJob(String name, IVideo video, JobContext jobContext) {
		super(name, video, jobContext);
	}

	@Override
	public JobContext getListener() {
		return (JobContext) super.getListener();
	}
}
