/*
 * Runs one startup job that sets up the TV API, ads startup, first-start detection, home UiKit
 * pre-init and pingback, schedules a delayed cloud history sync, then fills the pingback init
 * params with account identifiers.
 */
package com.norlelor.video.app.epg.init.task;

import com.norlelor.video.app.epg.ads.startup.AdsStartupManager;
import com.norlelor.video.app.epg.uikit.utils.HomeUiKitEngine;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.utils.DevicesInfo;

public class AsyncInitTaskOne extends Job {
    @Override
    public void doWork() {
        LazyInitHelper.get().initTvapi();
        AdsStartupManager.getInstance().init();
        DevicesInfo.isFirstStart(AppRuntimeEnv.get().getApplicationContext());

        //Home UiKit2
        HomeUiKitEngine.getInstance().preInit(AppRuntimeEnv.get().getApplicationContext());

        // initPingback runs before initPingBackParams so the params are set on an already prepared
        // pingback.
        LazyInitHelper.get().initPingback();

        GetInterfaceTools.getIHistoryCacheManager().synchronizeHistoryListFromCloudDelay();

        initPingBackParams();
    }

    private void initPingBackParams() {
        GetInterfaceTools.getIGalaVipManager().setPingBackVipAct();

        // The existing init params are read, updated with the account's UID, hu and live-TV hu,
        // and passed back to initialize after the VIP act is set.
        PingBack.PingBackInitParams sInitParams = PingBack.getInstance().getPingbackInitParams();
        sInitParams.sPu = GetInterfaceTools.getIGalaAccountManager().getUID();
        sInitParams.sHu = GetInterfaceTools.getIGalaAccountManager().getHu();
        sInitParams.mLiveTvHu = GetInterfaceTools.getIGalaAccountManager().getLiveTvHu();
        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), sInitParams);
    }
}
