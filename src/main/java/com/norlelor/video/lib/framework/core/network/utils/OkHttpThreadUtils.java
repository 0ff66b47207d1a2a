/*
 * Logs each call, then hands non-null tasks to one static cached thread pool shared by all
 * callers; null tasks are dropped after the log.
 */
package com.norlelor.video.lib.framework.core.network.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OkHttpThreadUtils {
	
	private static final String TAG = "OkHttpThreadUtils";
	
	private static ExecutorService mPool = Executors.newCachedThreadPool();
	
	public static void execute(Runnable r) {
		Log.d(TAG, "execute()");
		if (r == null) {
			return;
		}
		
		mPool.execute(r);
	}
	
}
