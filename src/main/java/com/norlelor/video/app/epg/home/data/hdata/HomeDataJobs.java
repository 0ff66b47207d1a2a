package com.norlelor.video.app.epg.home.data.hdata;

import com.norlelor.video.app.epg.home.data.request.HomeDataRequests;
import com.norlelor.video.job.JobRequest;
import com.sccngitv.rzd.R;

/**
 * A group of home data jobs (addJobs), queued through HdataManager. startupEntry is the home's group at the
 * app's start: device check, tab info, theme, font, refresh strategy, the live-card data and the other start jobs
 * that HomeDataRequests builds (the openapk-mode ones stay with OpenApkModeManager).
 */
public abstract class HomeDataJobs {
    public static final HomeDataJobs startupEntry = new HomeDataJobs() {
        @Override
        protected void addJobs() {
            fetchDeviceCheck();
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

    private int startedGeneration = -1;

    public static void execute(JobRequest request) {
        HdataManager.getInstance().addJob(request);
    }

    /** Checks the device's authorisation again (after the network came back). */
    public static void fetchDeviceCheck() {
        execute(HomeDataRequests.createDeviceCheckJob(R.id.task_device_check, 0));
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
