package com.norlelor.video.lib.framework.job;

/**
 * Base for the result callbacks a job hands to an API call: keeps the job's JobCallback so the
 * result can finish the job through it.
 */
public class JobCallbackAdapter {
	private final JobCallback callback;

	public JobCallbackAdapter(JobCallback callback) {
		this.callback = callback;
	}

	public JobCallback getCallback() {
		return callback;
	}
}
