/*
 * Common base for home data tasks, reporting each finished job to the shared HdataManager
 * instance.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.home.data.hdata.HdataManager;
import com.norlelor.video.job.Job;

public abstract class BaseTask extends Job {
    @Override
    public void doAfterJob() {
        super.doAfterJob();
        HdataManager.getInstance().onTaskFinished();
    }
}
