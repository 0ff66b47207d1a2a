package com.norlelor.video.lib.framework.job;

import android.content.Context;

/**
 * Cancellation is a flag that implementations only record; running work has to poll isCancelled to
 * stop. A JobCallback that also gives the Context.
 */
public interface JobContext extends JobCallback {
	boolean isCancelled();

	void cancel();

	Context getContext();
}
