package com.norlelor.video.app.epg.home.data.hdata;

import com.norlelor.video.app.epg.home.data.hdata.task.DeviceCheckTask;
import com.norlelor.video.app.epg.home.data.request.HomeDataRequests;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.sccngitv.rzd.R;

import java.util.Collections;

/**
 * A group of home data jobs (addJobs), queued through HdataManager. startupEntry is the home's group at the
 * app's start: device check, tab info, theme, font, refresh strategy, the live-card data and the other start jobs
 * that HomeDataRequests builds (the openapk-mode ones stay with OpenApkModeManager).
 */
public abstract class HomeDataJobs {
    public static final HomeDataJobs startupEntry = new HomeDataJobs() {
        @Override
        protected void addJobs() {
            fetchStartDeviceCheck();
            execute(HomeDataRequests.createTabInfoJob());
            execute(HomeDataRequests.createQuickJob());
            execute(HomeDataRequests.createStartJob());
            execute(HomeDataRequests.createTimeoutJob());
            execute(JobRequest.from(R.id.task_hdata, new HdataTask()));
            // the start's other jobs: dynamic data, then what reads it; the checks that need the device checked
            execute(HomeDataRequests.createDynamicRequestJob(R.id.task_dynamic));
            execute(HomeDataRequests.createBackgroundJob(R.id.task_function_cfg, R.id.task_dynamic));
            execute(HomeDataRequests.createStartupJob());
            execute(HomeDataRequests.createSecondaryStartupJob());
            execute(HomeDataRequests.createWarmupJob());
            execute(HomeDataRequests.createFollowUpJob(R.id.task_player_menus, R.id.task_device_check));
            execute(HomeDataRequests.createHomeTaskJob(R.id.task_wechat_bind, R.id.task_device_check));
            execute(HomeDataRequests.createLateJob(R.id.task_check_new_device, R.id.task_device_check));
            execute(HomeDataRequests.createHeartbeatJob());
            execute(HomeDataRequests.createDailyJob());
            execute(HomeDataRequests.createNetJob());
            execute(HomeDataRequests.createAsyncCommonInitJob());
            execute(HomeDataRequests.createBasicJob(R.id.task_pingback_init, R.id.task_async_common_init));
            execute(HomeDataRequests.createPluginUpgradeJob());
            execute(HomeDataRequests.createPluginPreInstallJob());
            // the deferred start job (push, multiscreen), a while after the home's start
            execute(HomeDataRequests.createDelayedMsJob(PUSH_START_DELAY));
        }
    };

    /** How long after the home's start the push and multiscreen start (ms). */
    static final long PUSH_START_DELAY = 10000;

    /** The HdataManager generation whose start has queued its device check. */
    private static int checkedGeneration = -1;

    private int startedGeneration = -1;

    public static void execute(JobRequest request) {
        HdataManager.getInstance().addJob(request);
    }

    /**
     * The start's device check, once per start (HdataManager generation): the start-up data loader's first
     * load or the start group, whichever comes first; the start's other checks wait for it (task_device_check).
     *
     * @return whether this call queued it
     */
    public static synchronized boolean fetchStartDeviceCheck() {
        int generation = HdataManager.getInstance().getGeneration();
        if (checkedGeneration == generation) {
            return false;
        }
        checkedGeneration = generation;
        fetchDeviceCheck();
        return true;
    }

    /**
     * Tells a home that loads after the start's device check was queued (the elder and child homes register for
     * the check's end after their load) that the check has ended: its upgrade offer (the home's upgrade pop-ups, which
     * the home registers before this load) and "device_check_event_finished" again, on the main thread once the
     * check is done.
     */
    public static void notifyDeviceCheckFinished() {
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(new Job() {
            @Override
            public void doWork() {
                DeviceCheckTask.notifyUpgradeOffer();
                ExtendDataBus.getInstance().postStickyName("device_check_event_finished");
            }
        });
        builder.setJobName("DeviceCheckFinished");
        builder.setRunningThread(RunningThread.UI_THREAD);
        builder.addDependantIds(Collections.singletonList(R.id.task_device_check));
        execute(builder.build());
    }

    /**
     * Checks the device's authorisation (at the start, and again after the network came back) once the TV API
     * is set up: AsyncInitTaskOne (task_async_common_init) gives TVApiConfig the context Api's first use reads.
     * The factory takes no dependency, so it is added here.
     */
    public static void fetchDeviceCheck() {
        JobRequest check = HomeDataRequests.createDeviceCheckJob(R.id.task_device_check, 0);
        check.getBuilder().addDependantIds(Collections.singletonList(R.id.task_async_common_init));
        execute(check);
    }

    protected abstract void addJobs();

    /** Queues the group's jobs, once per HdataManager generation (a home exit starts a new one). */
    public synchronized void runStartupEntry() {
        int generation = HdataManager.getInstance().getGeneration();
        if (startedGeneration != generation) {
            startedGeneration = generation;
            addJobs();
        }
    }
}
