package com.norlelor.video.lib.framework.job;

/**
 * A JobCallback that only records cancellation.
 */
public class DefaultJobCallback implements JobCallback {
	private volatile boolean cancelled;

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void cancel() {
		cancelled = true;
	}
}
