package com.norlelor.report.sdk.core.upload;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class LogRecordSender$1 implements ThreadFactory {
	private AtomicInteger mThreadIndex;
	final LogRecordSender this$0;

	public Thread newThread(Runnable runnable) {

		// Indices start at 1 and stay unique across threads, giving names such as "Tracker1/1",
		// "Tracker2/1".
		String threadName = "Tracker" + mThreadIndex.incrementAndGet() + "/1";
		return new Thread(runnable, threadName);

	}

	LogRecordSender$1(LogRecordSender this$0) {
		this.this$0 = this$0;
		mThreadIndex = new AtomicInteger(0);

	}
}
