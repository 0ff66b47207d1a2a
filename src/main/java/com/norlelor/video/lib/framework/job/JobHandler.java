package com.norlelor.video.lib.framework.job;

public interface JobHandler<DataType> {
	/**
	 * The handler receives the job's callback (a JobContext also gives a Context) so it can check
	 * isCancelled while it runs.
	 */
	void execute(JobCallback jobContext, BaseDetailJobWithId<DataType> job);
}
