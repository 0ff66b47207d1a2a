/*
 * A JobContext that holds its Context only weakly, so getContext can return null once the Context
 * is collected. The volatile cancel flag makes a cancel on one thread visible to work polling
 * isCancelled on another.
 */
package com.norlelor.video.lib.framework.job;

import android.content.Context;

import java.lang.ref.WeakReference;

public class WeakJobContext implements JobContext {
	private WeakReference<Context> contextRef;
	private volatile boolean cancelled;

	public WeakJobContext(Context context) {
		this.contextRef = new WeakReference<Context>(context);
	}

	@Override
	public void cancel() {
		this.cancelled = true;
	}

	@Override
	public Context getContext() {
		return this.contextRef.get();
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}
}
