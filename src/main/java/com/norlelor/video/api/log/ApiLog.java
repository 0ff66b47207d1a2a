package com.norlelor.video.api.log;

import android.util.Log;

/**
 * The server API's log.
 */
public final class ApiLog {
	private static final String TAG = "TVApi";

	public static void log(String step, String message) {
		Log.d(TAG, step + ": " + message);
	}
}
