/*
 * Wraps android.util.Log and prefixes each tag with "TvApi-" and the level. d, the three-argument
 * e, and fulld are silenced after setDebug(false), while i, w and the two-argument e always log.
 */
package com.norlelor.tvapi.utils;

import android.util.Log;

/** 日志类 */
public final class Logger {

	private static boolean sDebug = true;

	private static int LOG_MAX_LENGTH = 2000;

	public static void d(String tag, String message) {
		if (sDebug) {
			Log.d("TvApi-DEBUG " + tag, message);
		}
	}

	public static void e(String tag, String message, Throwable tr) {
		if (sDebug) {
			Log.e("TvApi-ERROR " + tag, message, tr);
		}
	}

	public static void e(String tag, String message) {
		Log.e("TvApi-ERROR " + tag, message);
	}

	/**
	 * Logs msg through d in pieces of 2000 characters. For example, 4500 characters are logged as
	 * 0–2000, 2000–4000 and 4000–4500. The loop stops after 100 pieces, so text past 200000
	 * characters is not logged.
	 */
	public static void fulld(String TAG, String msg) {
		int strLength = msg.length();
		int start = 0;
		int end = LOG_MAX_LENGTH;
		for (int i = 0; i < 100; i++) {
			// 剩下的文本还是大于规定长度则继续重复截取并输出
			if (strLength > end) {
				Logger.d(TAG, msg.substring(start, end));
				start = end;
				end = end + LOG_MAX_LENGTH;
			} else {
				Logger.d(TAG, msg.substring(start, strLength));
				break;
			}
		}
	}

	public static void i(String tag, String message) {
		Log.i("TvApi-INFO " + tag, message);
	}
	
	public static void setDebug(boolean debug){
		
		sDebug = debug;
	}
	
	public static void w(String tag, String message){
		Log.w("TvApi-WARN " + tag, message);
	}
}
