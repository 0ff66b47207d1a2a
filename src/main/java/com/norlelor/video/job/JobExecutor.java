/*
 * Executor that turns each command into an asynchronous job via JM.postAsync.
 */
package com.norlelor.video.job;

import java.util.concurrent.Executor;

public class JobExecutor implements Executor{
    @Override
    public void execute(Runnable command) {
        JM.postAsync(command);
    }
}
