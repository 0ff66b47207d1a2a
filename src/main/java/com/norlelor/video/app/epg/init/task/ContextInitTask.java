package com.norlelor.video.app.epg.init.task;

import android.content.Context;

import com.norlelor.video.job.Job;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Created with the application context by StartupJobs.createContextTaskRequest. It has no work
 * beyond the request.
 */
public class ContextInitTask extends Job {
    private final Context context;

    public ContextInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void doWork() {
        LogUtils.d("startup/ContextInitTask", "run with ", context);
    }
}
