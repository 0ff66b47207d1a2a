package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.lib.share.abtest.AbTestSwitch;

/**
 * The A/B test groups: no test server answers, so the default group is stored.
 */
public class ABTestTask extends BaseTask {
    @Override
    public void doWork() {
        AbTestSwitch.getInstance().saveDefault();
    }
}
