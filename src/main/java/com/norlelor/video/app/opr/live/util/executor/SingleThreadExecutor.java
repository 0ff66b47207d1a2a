/*
 * Forwards every command to one JDK single-thread executor, so tasks run sequentially, in
 * submission order, on one worker thread.
 */
package com.norlelor.video.app.opr.live.util.executor;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/*
 * 线程池
 * */
public class SingleThreadExecutor implements Executor {
    private final Executor delegate = Executors.newSingleThreadExecutor();

    @Override
    public void execute(@NonNull Runnable command) {
        delegate.execute(command);
    }
}
