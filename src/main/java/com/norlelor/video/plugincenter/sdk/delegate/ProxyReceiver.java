/*
 * Receives broadcasts and asks the host plugin starter to load a plugin, with this receiver as the
 * callback. Whether loading succeeds or fails, the receiver cache is posted.
 */
package com.norlelor.video.plugincenter.sdk.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.sdk.cache.ReceiverCache;
import com.norlelor.video.plugincenter.start.HostPluginStarter;
import com.norlelor.video.plugincenter.start.PluginCallback;

public class ProxyReceiver extends BroadcastReceiver implements PluginCallback {
	private static final String TAG = "ProxyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		PluginDebugLog.runtimeLog(TAG, "onReceive: intent -> " + intent);
		// Passes this object as the callback and the intent's string form as the last argument.
		// The outcome arrives later through the two methods below.
		HostPluginStarter.getInstance().loadPlugin(context, this, "msg_receiver", intent.toString());
	}

	@Override
	public void onPluginLoadSuccess() {
		ReceiverCache.postReceiverCache();
	}

	/**
	 * Failure takes the same path as success, so the cache is posted in either case.
	 */
	@Override
	public void onPluginLoadFailure() {
		ReceiverCache.postReceiverCache();
	}
}
