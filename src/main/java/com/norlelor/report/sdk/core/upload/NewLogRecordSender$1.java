package com.norlelor.report.sdk.core.upload;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory for the sender's executor, giving each worker a numbered name.
 */
class NewLogRecordSender$1 implements ThreadFactory {
    final /* synthetic */ NewLogRecordSender this$0;
    private AtomicInteger mThreadIndex = new AtomicInteger(0);

    NewLogRecordSender$1(NewLogRecordSender this$0) {
        this.this$0 = this$0;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Names run Tracker1/1, Tracker2/1 and so on; the counter is atomic so concurrent calls
        // never share a number, starting at 1.
        return new Thread(r, "Tracker" + this.mThreadIndex.incrementAndGet() + "/1");
    }
}
