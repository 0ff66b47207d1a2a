package com.norlelor.video.app.epg.home.data.hdata;

import com.norlelor.video.app.epg.home.data.hdata.task.BaseTask;

/**
 * The home data of the hdata package: the live cards' jobs (LiveCardTask).
 */
public class HdataTask extends BaseTask {
    private final LiveCardTask liveCardTask = new LiveCardTask();

    @Override
    public void doWork() {
        liveCardTask.runStartupEntry();
    }
}
