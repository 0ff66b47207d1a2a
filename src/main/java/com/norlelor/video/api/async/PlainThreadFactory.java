/*
 * Thread factory for the delay-enabled pools. It gives plain threads names in the form
 * prefix:index/poolSize, where the index starts at 1.
 */
package com.norlelor.video.api.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PlainThreadFactory implements ThreadFactory {
	private BaseApiCaller owner;
	private String prefix;
	private int poolSize;
	private AtomicInteger threadIndex;

	PlainThreadFactory(String baseName, int threadCount) {
		this.prefix = baseName;
		this.poolSize = threadCount;
		this.threadIndex = new AtomicInteger(0);
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		// For example, base name "TVApi" and two threads give "TVApi:1/2" and then "TVApi:2/2".
		String threadName = prefix + ":" + threadIndex.incrementAndGet() + "/" + poolSize;
		return new Thread(runnable, threadName);
	}
}
