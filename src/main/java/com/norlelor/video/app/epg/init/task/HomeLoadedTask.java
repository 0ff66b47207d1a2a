package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.job.Job;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Runs once the home is loaded (StartupJobs: after task_home_loaded, 20 s delay). The first commit
 * names no work for it beyond the request.
 */
public class HomeLoadedTask extends Job {
    @Override
    public void doWork() {
        LogUtils.d("startup/HomeLoadedTask", "home loaded");
    }
}
