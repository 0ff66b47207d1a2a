/*
 * Runs as a home data task that asks the live module's data provider to refresh, then logs
 * completion after BaseTask's hook has told HdataManager the task finished.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

public class AiLiveNewsTask extends BaseTask {

    private static final String TAG = "Live/Data/AILiveNewsRequestTask";

    @Override
    public void doWork() {
        LogUtils.i(TAG, "start init AI live news data task");
        LiveModuleAccessor.getLiveDataProvider().refresh();
    }

    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.i(TAG, "init AI live news data task finished!");
    }
}
