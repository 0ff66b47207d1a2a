/*
 * Names the worker threads for the new log sender from an atomic counter, so concurrent calls
 * never reuse a number.
 */
package com.norlelor.report.sdk.core.upload;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NewLogRecordSenderThreadFactory implements ThreadFactory {
    final NewLogRecordSender sender;
    private AtomicInteger mThreadIndex = new AtomicInteger(0);

    NewLogRecordSenderThreadFactory(NewLogRecordSender sender) {
        this.sender = sender;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The counter starts at 0 and is incremented before use, so names run Tracker1/1,
        // Tracker2/1, and so on.
        return new Thread(r, "Tracker" + this.mThreadIndex.incrementAndGet() + "/1");
    }
}
