package com.norlelor.video.lib.framework.job;

public interface JobHandler<DataType> {
	/**
	 * The handler receives the context so it can check isCancelled and fetch a Context while it
	 * runs.
	 */
	void execute(JobContext jobContext, BaseDetailJobWithId<DataType> job);
}
