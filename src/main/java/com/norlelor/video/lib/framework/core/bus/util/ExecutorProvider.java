/*
 * Supplies the executors the posters run on: a shared one from JM, and fresh single-thread
 * executors whose threads get numbered names.
 */
package com.norlelor.video.lib.framework.core.bus.util;

import android.support.annotation.NonNull;

import com.norlelor.video.job.JM;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorProvider {

    public static Executor getDefaultExecutor() {
        return JM.getExecutor();
    }

    public static ExecutorService newSinglePoolExecutor() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            final AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(@NonNull Runnable r) {
                // Each call to newSinglePoolExecutor has its own counter, so numbering starts at 1
                // per executor. A replacement thread created after a task throws gets the next
                // number.
                return new Thread(r, "ExtendDataBus#SinglePool#"
                        + counter.incrementAndGet());
            }
        });
    }
}
