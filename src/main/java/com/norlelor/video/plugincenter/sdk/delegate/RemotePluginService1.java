/*
 * Service that hands out no binder and logs each start request before leaving it to LocalService's
 * handling.
 */
package com.norlelor.video.plugincenter.sdk.delegate;

import android.content.Intent;
import android.os.IBinder;

import com.norlelor.basecore.utils.PluginDebugLog;

public class RemotePluginService1 extends LocalService {
	private static final String TAG = "Gala_" + RemotePluginService1.class.getSimpleName();

	@Override
	public IBinder onBind(Intent intent) {
		// A null binder means bind requests get no interface to call.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PluginDebugLog.runtimeLog(TAG, RemotePluginService1.class.getName() + " >> onStartCommand, intent = " + intent);
		// The returned start mode, and so any restart behavior, comes from LocalService.
		return super.onStartCommand(intent, flags, startId);
	}

}
