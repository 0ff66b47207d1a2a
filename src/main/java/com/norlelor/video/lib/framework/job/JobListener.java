/*
 * Single callback that receives a detail job of the listener's job type.
 */
package com.norlelor.video.lib.framework.job;

public abstract interface JobListener<JobType extends BaseDetailJobWithId<?>> {
	public abstract void onJobDone(JobType detialJob);
}
