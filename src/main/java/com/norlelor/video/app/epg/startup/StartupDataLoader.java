package com.norlelor.video.app.epg.startup;

import com.norlelor.video.app.epg.home.data.hdata.HomeDataJobs;
import com.norlelor.video.app.epg.ad.preload.StartScreenAdRequestTask;
import com.norlelor.video.app.epg.ads.model.StartUpAdData;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.Priority;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.EpgLoader;

/**
 * Loads the start-up data: the start's device check (HomeDataJobs.fetchStartDeviceCheck: once a start; a later
 * load is told of its end, which the elder and child homes wait for after their load) and the start-screen ad
 * request, whose StartUpAdData (posted sticky, empty when there is no ad) the start screen waits for. One load
 * runs at a time; a forced load queues a new ad request even when one ran already. Reached as
 * GetInterfaceTools.getStartupDataLoader() (the app's init, the home) and through getInstance() (the start
 * screen, the exit ad).
 */
public class StartupDataLoader extends EpgLoader.Stub {
    private static final String TAG = "StartupDataLoader";
    private static final StartupDataLoader INSTANCE = new StartupDataLoader();

    private boolean hasPreDataLoader;
    private volatile boolean finishLoad;

    private final IDataBus.Observer<StartUpAdData> dataObserver = new IDataBus.Observer<StartUpAdData>() {
        @Override
        public void update(StartUpAdData event) {
            finishLoad = true;
            ExtendDataBus.getInstance().unRegister(this);
        }
    };

    public static StartupDataLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void forceLoad(boolean bShouldForce) {
        load(bShouldForce);
    }

    public void load() {
        load(false);
    }

    @Override
    public synchronized void load(boolean bShouldForce) {
        if (hasPreDataLoader && !bShouldForce) {
            LogUtils.i(TAG, "load: already loading, finished=", finishLoad);
            return;
        }
        hasPreDataLoader = true;
        finishLoad = false;
        if (!ExtendDataBus.getInstance().isRegistered(dataObserver)) {
            ExtendDataBus.getInstance().register(dataObserver);
        }
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setTaskPriority(Priority.PRIORITY_HIGH);
        builder.setRunningThread(RunningThread.BACKGROUND_THREAD);
        builder.setJob(new StartScreenAdRequestTask());
        JobManager.getInstance().enqueue(builder.build());
        if (!HomeDataJobs.fetchStartDeviceCheck()) {
            // the start's check was queued before: the home loading now hears of its end after this load
            HomeDataJobs.notifyDeviceCheckFinished();
        }
    }

    @Override
    public synchronized void stop() {
        hasPreDataLoader = false;
        ExtendDataBus.getInstance().unRegister(dataObserver);
    }

    public boolean hasPreDataLoader() {
        return hasPreDataLoader;
    }

    public boolean isFinishLoad() {
        return finishLoad;
    }
}
