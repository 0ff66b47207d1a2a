/*
 * A lazily created, process-wide singleton that holds the Context ModuleLoader reads. The context
 * stays null until setContext is called.
 */
package com.norlelor.video.app.multiscreen.util;

import android.content.Context;

public class MultiscreenManager {
	private MultiscreenManager() {
	}

	public static MultiscreenManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private Context context = null;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The holder class is loaded on the first getInstance call, which creates the single instance
	 * then.
	 */
	private static class InstanceHolder {
		private static MultiscreenManager INSTANCE = new MultiscreenManager();
	}

}
