/*
 * When run, checks whether the watched job is still in state 1. If it is, the monitor cancels the
 * controlling JobCallback when one was given and then passes the job to the timeout callback. A
 * job in any other state is left alone, and the callback is not invoked.
 */
package com.norlelor.video.player.feature.airecognize.data.guide;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.JobCallback;

import com.norlelor.video.widget.util.LogUtils;

public class JobTimeoutMonitor<T extends BaseDetailJobWithId> implements Runnable {
    private final T job;
    private final JobCallback controller;
    /**
     * Invoked without a null check, so it must be non-null whenever the job may still be running.
     */
    private final ValueCallback<T> callback;

    public JobTimeoutMonitor(T job, JobCallback controller, ValueCallback<T> callback) {
        this.job = job;
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {

        LogUtils.i("JobTimeoutMonitor", "JobTimeoutMonitor timeout run ", job);
        // state 1: the job is still running
        if (job.getState() == 1) {
            LogUtils.w("JobTimeoutMonitor", job + " is timeout");
            if (controller != null) {
                controller.cancel();
            }
            callback.accept(job);
        }
    }
}
