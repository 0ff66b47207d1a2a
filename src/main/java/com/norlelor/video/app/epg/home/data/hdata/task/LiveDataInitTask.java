/*
 * Starts live data loading only once the "oprInterfaceFactory" interface is registered. If it is,
 * the live data provider is refreshed directly. If not, a live data init job from the job factory
 * is queued on the shared job manager.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import com.norlelor.video.app.epg.home.data.hdata.HdataManager;
import com.norlelor.video.app.epg.home.data.request.DataJobFactory;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperRegistry;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;

public class LiveDataInitTask extends BaseTask {
    private final String tag = LiveDataInitTask.class.getSimpleName();

    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.i(this.tag, "init live data task finished!");
    }

    @Override
    public void doWork() {
        LogUtils.i(this.tag, "start init live data task");
        // The provider refresh depends on this registered factory, so a null lookup means it is
        // too early to refresh here.
        if (InterfaceWrapperRegistry.getInstance().getInterface("oprInterfaceFactory") != null) {
            LiveModuleAccessor.getLiveDataProvider().refresh();
        } else {
            HdataManager.getInstance().addJob(DataJobFactory.createLiveDataInitJob(2000L));
        }
    }
}
