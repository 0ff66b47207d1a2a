package com.norlelor.video.app.epg.home.data.hdata.task;

import android.app.Activity;

import com.norlelor.video.app.epg.home.StartModeManager;
import com.norlelor.video.app.epg.home.data.HomeDataHelper;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.event.TabEvent;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.WidgetChangeStatus;
import com.norlelor.video.widget.util.LogUtils;

import java.util.List;

/**
 * The normal home's start work, run off the UI thread when the home is created: queues the home's
 * start group of data jobs (HomeDataJobs.startupEntry, once per home generation), while the UI
 * thread builds the tabs for the target tab. After the elder or child home (a mode switch, by whatever
 * entry: the exit dialog, the elder page's own button, a card's route), whose end cleared the data bus
 * with the tab event, the tabs loaded before are this home's tab event. The home this one replaced is
 * the start mode manager's previous mode (the proxy manager sets the new mode before the posted create).
 */
public class StartHomeTask implements Runnable {
    private static final String TAG = "StartHomeTask";
    private final int targetIndex;
    private final boolean modeSwitch;

    public StartHomeTask(int targetIndex, Activity activity) {
        this.targetIndex = targetIndex;
        String last = StartModeManager.getInstance().getPreviousMode();
        modeSwitch = "elder_type".equals(last) || "child_type".equals(last);
    }

    @Override
    public void run() {
        LogUtils.i(TAG, "start home data, target tab index = " + targetIndex);
        HomeDataHelper.init();
        List<TabModel> tabs = TabDataProvider.getInstance().getTabList();
        if (modeSwitch && !tabs.isEmpty()) {
            ExtendDataBus.getInstance().postStickyValue(new TabEvent(tabs, WidgetChangeStatus.InitChange));
        }
    }
}
