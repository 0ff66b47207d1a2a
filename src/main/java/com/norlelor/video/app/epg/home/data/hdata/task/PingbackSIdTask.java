package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.lib.framework.core.pingback.PingBack;

/**
 * [Home Project]Task to create sid for pingback
 */
public class PingbackSIdTask extends BaseTask {

    @Override
    public void doWork() {
        // Sid creation is left to the pingback library; this task only triggers it.
        PingBack.getInstance().createSId();
    }
}
