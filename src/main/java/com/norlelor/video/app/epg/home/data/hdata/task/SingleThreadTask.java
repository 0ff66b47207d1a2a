package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;

/**
 * A step of the home's data jobs with no work of its own: it only records that it ran.
 */
public class SingleThreadTask extends BaseTask {
    @Override
    public void doWork() {
        LogUtils.d("SingleThreadTask", "run");
    }
}
