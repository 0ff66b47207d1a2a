package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.job.Job;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Queued once at start by StartupJobs.createSimpleTaskRequest. It has no work beyond the
 * request.
 */
public class OneShotInitTask extends Job {
    @Override
    public void doWork() {
        LogUtils.d("startup/OneShotInitTask", "run");
    }
}
