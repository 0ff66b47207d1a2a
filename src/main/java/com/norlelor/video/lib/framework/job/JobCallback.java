package com.norlelor.video.lib.framework.job;

/**
 * What a running job is handed: whether the run was cancelled, and the way to cancel it.
 */
public interface JobCallback {
	boolean isCancelled();

	void cancel();
}
