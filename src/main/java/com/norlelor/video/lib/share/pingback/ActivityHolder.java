/*
 * Lazily creates one shared holder that keeps the last Activity passed to setActivity through a
 * weak reference. The holder therefore does not keep that Activity alive, and getActivity returns
 * null before any set or once the Activity has been collected.
 */
package com.norlelor.video.lib.share.pingback;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

public class ActivityHolder {
	private static ActivityHolder instance;
	private WeakReference<Activity> activityRef;

	public static ActivityHolder getInstance() {
		if (instance == null) {
			instance = new ActivityHolder();
		}

		return instance;
	}

	public Activity getActivity() {
		if (this.activityRef != null) {
			return this.activityRef.get();
		}

		return null;
	}

	public void setActivity(@NonNull Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}
}
