/*
 * Builds ApiCaller instances. getDefault returns one shared caller that is created when the class
 * loads. create always asks for two worker threads.
 */
package com.norlelor.video.api.async;

public final class ApiCallerFactory {
	private static final ApiCaller defaultCaller = new ScrollTracker("TVApi");

	public static ApiCaller getDefault() {
		return defaultCaller;
	}

	public static ApiCaller create(String baseName) {
		// The base class caps the pool at two threads, so two is already the largest pool this
		// path can give.
		return createWithThreads(baseName, 2);
	}

	private static ApiCaller createWithOptions(String baseName, int maxThreadCount, boolean delayEnabled) {
		return new ScrollTracker(baseName, maxThreadCount, delayEnabled);
	}

	private static ApiCaller createWithThreads(String baseName, int maxThreadCount) {
		return new ScrollTracker(baseName, maxThreadCount);
	}
}
