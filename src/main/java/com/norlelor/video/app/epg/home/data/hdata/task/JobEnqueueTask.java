/*
 * Enqueues the deferred startup job request built by StartupJobs on the shared JobManager.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.bootstrap.StartupJobs;
import com.norlelor.video.job.JobManager;

public class JobEnqueueTask extends BaseTask{
    @Override
    public void doWork() {
        JobManager.getInstance().enqueue(StartupJobs.createDeferredTaskRequest());
    }
}
