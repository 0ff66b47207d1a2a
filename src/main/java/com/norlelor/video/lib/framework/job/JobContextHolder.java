/*
 * Immutable wrapper that carries one JobContext and returns it from getJobContext.
 */
package com.norlelor.video.lib.framework.job;

public class JobContextHolder {
	private final JobContext jobContext;

	public JobContextHolder(JobContext jobContext) {
		this.jobContext = jobContext;
	}

	public JobContext getJobContext() {
		return this.jobContext;
	}
}
