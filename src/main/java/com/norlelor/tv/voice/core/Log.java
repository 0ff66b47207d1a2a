/*
 * Static wrappers over android.util.Log for debug, error and warning messages, with and without a
 * Throwable, that forward only while LOG is true and otherwise return -1.
 */
package com.norlelor.tv.voice.core;

public class Log {
	public static final boolean LOG = true;

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private Log() {
	}

	public static int d(String tag, String message) {
		return LOG ? android.util.Log.d(tag, message) : -1;
	}

	public static int e(String tag, String message) {
		return LOG ? android.util.Log.e(tag, message) : -1;
	}

	public static int w(String tag, String message) {
		return LOG ? android.util.Log.w(tag, message) : -1;
	}

	public static int d(String tag, String message, Throwable tr) {
		return LOG ? android.util.Log.d(tag, message, tr) : -1;
	}

	public static int e(String tag, String message, Throwable tr) {
		return LOG ? android.util.Log.e(tag, message, tr) : -1;
	}

	public static int w(String tag, String message, Throwable tr) {
		return LOG ? android.util.Log.w(tag, message, tr) : -1;
	}
}
