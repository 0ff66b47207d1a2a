/*
 * Thread factory for the non-delay pools. It names threads like PlainThreadFactory but creates
 * them as LargeStackThread.
 */
package com.norlelor.video.api.async;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class PoolThreadFactory implements ThreadFactory {
	private BaseApiCaller owner;
	private String prefix;
	private int poolSize;
	private AtomicInteger threadIndex;

	PoolThreadFactory(String baseName, int threadCount) {
		this.prefix = baseName;
		this.poolSize = threadCount;
		this.threadIndex = new AtomicInteger(0);
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		// incrementAndGet makes the first thread index 1, so names run from "name:1/n" to
		// "name:n/n".
		String threadName = prefix + ":" + threadIndex.incrementAndGet() + "/" + poolSize;
		return new LargeStackThread(runnable, threadName);
	}
}
