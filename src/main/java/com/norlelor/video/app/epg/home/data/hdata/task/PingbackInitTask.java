/*
 * Initializes the public pingback with the application context and then sends the app-launch
 * event, in that order.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.pingback.PublicPingback;

/**
 * [Home Project]Task to init "PingBack"
 */
public class PingbackInitTask extends BaseTask {

    @Override
    public void doWork() {
        PublicPingback.getInstance().init(AppRuntimeEnv.get().getApplicationContext());
        PublicPingback.getInstance().sendAppLaunch();
    }
}
