package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;

/**
 * A step of the home's data jobs with no work of its own: it only records that it ran.
 */
public class DelayedRetryTask extends BaseTask {
    private final int count;

    public DelayedRetryTask(int count) {
        this.count = count;
    }

    @Override
    public void doWork() {
        LogUtils.d("DelayedRetryTask", "run", " (", count, ")");
    }
}
