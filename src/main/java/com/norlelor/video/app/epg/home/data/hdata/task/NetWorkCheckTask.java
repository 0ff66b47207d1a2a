package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Checks the network now (NetWorkManager tells its listeners the state).
 */
public class NetWorkCheckTask extends BaseTask {
    private final int id;

    public NetWorkCheckTask(int id) {
        this.id = id;
    }

    @Override
    public void doWork() {
        LogUtils.i("NetWorkCheckTask", "job ", id, ", net state: ", NetWorkManager.getInstance().checkNetWorkSync());
    }
}
