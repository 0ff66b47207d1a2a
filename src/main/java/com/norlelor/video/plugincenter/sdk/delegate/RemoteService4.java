/*
 * Service that refuses binding and logs each start request before leaving it to LocalService's
 * handling.
 */
package com.norlelor.video.plugincenter.sdk.delegate;

import android.content.Intent;
import android.os.IBinder;

import com.norlelor.basecore.utils.PluginDebugLog;

public class RemoteService4 extends LocalService {
	private static final String TAG = "Gala_" + RemoteService4.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null gives bind requests no interface to call.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PluginDebugLog.runtimeLog(TAG, RemoteService4.class.getName() + " >> onStartCommand, intent = " + intent);
		// The start mode returned, and so any restart behavior, comes from LocalService.
		return super.onStartCommand(intent, flags, startId);
	}

}
