/*
 * Supplies the upload threads for LogRecordSender, naming each one "Tracker" plus a running count
 * and "/1".
 */
package com.norlelor.report.sdk.core.upload;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class LogRecordSenderThreadFactory implements ThreadFactory {
	private AtomicInteger mThreadIndex;
	final LogRecordSender sender;

	public Thread newThread(Runnable runnable) {

		// The counter starts at 0 and is incremented before use, so the names run Tracker1/1,
		// Tracker2/1 and so on. AtomicInteger keeps them distinct when calls run concurrently.
		String threadName = "Tracker" + mThreadIndex.incrementAndGet() + "/1";
		return new Thread(runnable, threadName);

	}

	LogRecordSenderThreadFactory(LogRecordSender sender) {
		this.sender = sender;
		mThreadIndex = new AtomicInteger(0);

	}
}
