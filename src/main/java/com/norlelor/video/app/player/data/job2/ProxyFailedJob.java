package com.norlelor.video.app.player.data.job2;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * A job that always fails with the error of the target job.
 */
public class ProxyFailedJob extends BaseJob {

	// which job to be proxy
	private BaseJob targetJob;

	public ProxyFailedJob(IVideo video, JobContext jobContext, BaseJob targetJob) {
		super("Player/data/ProxyFailedJob", video, jobContext);
		this.targetJob = targetJob;
	}

	@Override
	public synchronized int getState() {
		return 3;
	}

	@Override
	public void onRun(JobCallback callback) {
		notifyJobFail(callback, this.targetJob.getError());
	}
}
