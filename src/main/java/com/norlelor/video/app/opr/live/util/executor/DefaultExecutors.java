/*
 * Provides one process-wide Executor, created lazily by the holder idiom on the first getInstance
 * call and backed by a SingleThreadExecutor. Tasks submitted through it therefore run one at a
 * time.
 */
package com.norlelor.video.app.opr.live.util.executor;

import android.support.annotation.VisibleForTesting;

import java.util.concurrent.Executor;

public class DefaultExecutors {
    private final Executor executor;

    public static DefaultExecutors getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }

    /**
     * Package-private so tests can inject their own executor instead of the single-thread default.
     */
    @VisibleForTesting
    DefaultExecutors(final Executor executor) {
        this.executor = executor;
    }

    private DefaultExecutors() {
        this(new SingleThreadExecutor());
    }

    private static final class InstanceHolder {
        private static final DefaultExecutors INSTANCE = new DefaultExecutors();
    }
}
