package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;

/**
 * A step of the home's data jobs with no work of its own: it only records that it ran.
 */
public class DelayedTask extends BaseTask {
    private final int count;

    public DelayedTask(int count) {
        this.count = count;
    }

    @Override
    public void doWork() {
        LogUtils.d("DelayedTask", "run", " (", count, ")");
    }
}
