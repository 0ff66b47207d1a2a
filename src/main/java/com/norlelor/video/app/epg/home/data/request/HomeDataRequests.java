/*
 * Static factories that each wrap one new home-data task in a JobRequest, either through
 * JobRequest.Builder or through the JobRequest.from shortcuts. The Builder-based factories choose,
 * per task, whether to fix an id (a caller argument or an R.id resource), a job name, a dependency
 * on another job id, the single background thread, a start delay and a repeat interval. The repeat
 * intervals used here are 1, 12 or 24 hours, expressed in milliseconds. The class keeps no state
 * of its own, and every value a request carries comes from the arguments, constants or data read
 * at the moment a factory is called.
 */
package com.norlelor.video.app.epg.home.data.request;

import com.norlelor.video.app.epg.home.data.hdata.HdataTask;
import com.norlelor.video.app.epg.home.data.hdata.task.ABTestTask;
import com.norlelor.video.app.epg.home.data.hdata.task.BIPingbackTask;
import com.norlelor.video.app.epg.home.data.hdata.task.DefaultTask;
import com.norlelor.video.app.epg.home.data.hdata.task.DeviceCheckTask;
import com.norlelor.video.app.epg.home.data.hdata.task.OpenApkForceAuthTask;
import com.norlelor.video.app.epg.home.data.hdata.task.OpenApkRequestTask;
import com.norlelor.video.app.epg.home.data.hdata.task.OpenApkThirdAuthTask;
import com.norlelor.video.app.epg.home.data.hdata.task.OpenApkThirdUpgradeTask;
import com.norlelor.video.app.epg.home.data.hdata.task.PingbackSIdTask;
import com.norlelor.video.app.epg.home.data.hdata.task.WeChatBindTask;
import com.norlelor.video.app.epg.home.data.hdata.task.PlayerMenusTask;
import com.norlelor.video.app.epg.home.data.hdata.task.JobEnqueueTask;
import com.norlelor.video.app.epg.home.data.hdata.task.PluginApkUpgradeTask;
import com.norlelor.video.app.epg.home.data.hdata.task.BootSettingTask;
import com.norlelor.video.app.epg.home.data.hdata.task.PingbackInitTask;
import com.norlelor.video.app.epg.home.data.hdata.task.CarouselRequestTask;
import com.norlelor.video.app.epg.home.data.hdata.task.RemotePluginUpgradeTask;
import com.norlelor.video.app.epg.home.data.hdata.task.ChannelRequestTask;
import com.norlelor.video.app.epg.home.data.hdata.task.ResModeChangeReqTask;
import com.norlelor.video.app.epg.home.data.hdata.task.ResSuperMovieReqTask;
import com.norlelor.video.app.epg.home.data.hdata.task.CheckNewDeviceTask;
import com.norlelor.video.app.epg.home.data.hdata.task.ResUserGiftReqTask;
import com.norlelor.video.app.epg.home.data.hdata.task.SingleThreadTask;
import com.norlelor.video.app.epg.home.data.hdata.task.DelayedTask;
import com.norlelor.video.app.epg.home.data.hdata.task.SecondaryTask;
import com.norlelor.video.app.epg.home.data.hdata.task.DevicePerformanceCheckTask;
import com.norlelor.video.app.epg.home.data.hdata.task.DynamicRequestTask;
import com.norlelor.video.app.epg.home.data.hdata.task.PreloadTask;
import com.norlelor.video.app.epg.home.data.hdata.task.DelayedRetryTask;
import com.norlelor.video.app.epg.home.data.hdata.task.DelayedJobTask;
import com.norlelor.video.app.epg.home.data.hdata.task.FetchHomeRefreshStrategyTask;
import com.norlelor.video.app.epg.home.data.hdata.task.FontRequestTask;
import com.norlelor.video.app.epg.home.data.hdata.task.TabInfoTask;
import com.norlelor.video.app.epg.home.data.hdata.task.FunctionCloudCfgTask;
import com.norlelor.video.app.epg.home.data.hdata.task.ThemeRequestTask;
import com.norlelor.video.app.epg.home.data.hdata.task.SingleThreadUnitTask;
import com.norlelor.video.app.epg.home.data.hdata.task.VipFloatingLayerDataRequestTask2;
import com.norlelor.video.app.epg.home.data.hdata.task.FinalTask;
import com.norlelor.video.app.epg.home.data.hdata.task.NetWorkCheckTask;
import com.norlelor.video.app.epg.home.data.hdata.task.NewDeviceRecordTask;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.JobRequest.Builder;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.lib.share.common.configs.HomeDataConfig;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import java.util.Arrays;

public class HomeDataRequests {
    /**
     * The same id goes both to the task's constructor and to the builder, and the job is named and
     * placed on the single background thread. No delay or repeat is set.
     */
    public static JobRequest createNetWorkCheckJob(int id, int dependantId) {
        NetWorkCheckTask request = new NetWorkCheckTask(id);
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJob(request);
        builder.setJobName("NetWorkCheckTask");
        builder.setRunningThread(RunningThread.SINGLE_BACKGROUND_THREAD);
        return builder.build();
    }

    /**
     * No id, delay, repeat or dependency is set, so the job carries only the builder's defaults.
     */
    public static JobRequest createDefaultJob() {
        Builder builder = new Builder();
        builder.setJob(new DefaultTask());
        return builder.build();
    }

    /**
     * Repeats every 86400000 ms (24 hours) on the single background thread. The caller's id is
     * given to both the task and the job.
     */
    public static JobRequest createNewDeviceCheckJob(int id) {
        NewDeviceRecordTask request = new NewDeviceRecordTask(id);
        Builder builder = new Builder();
        builder.setJob(request);
        builder.setJobName("NewDeviceCheckTask");
        builder.setId(id);
        builder.setRepeat(true, 86400000);
        builder.setRunningThread(RunningThread.SINGLE_BACKGROUND_THREAD);
        return builder.build();
    }

    /**
     * Repeats every 43200000 ms (12 hours) and depends on the fixed id R.id.task_async_common_init
     * rather than on a caller-chosen id.
     */
    public static JobRequest createAsyncCommonInitJob() {
        PingbackSIdTask task = new PingbackSIdTask();
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setRepeat(true, 43200000);
        builder.addDependantIds(Arrays.asList(new Integer[]{Integer.valueOf(R.id.task_async_common_init)}));
        return builder.build();
    }

    /**
     * Waits HomeDataConfig.PLUGIN_UPGRADE_DELAY before its first run, then repeats every 24 hours.
     */
    public static JobRequest createPluginUpgradeJob() {
        PluginApkUpgradeTask task = new PluginApkUpgradeTask();
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setDelay(false, HomeDataConfig.PLUGIN_UPGRADE_DELAY);
        builder.setRepeat(true, 86400000);
        return builder.build();
    }

    /**
     * Built in one call from the job id, a new PingbackInitTask and the parent id, with no delay
     * or repeat given here.
     */
    public static JobRequest createBasicJob(int jobId, int parentId) {
        return JobRequest.from(jobId, new PingbackInitTask(), parentId);
    }

    /**
     * Registers dependantId as the job's only dependency and runs on the single background thread.
     * The task itself is not given the id.
     */
    public static JobRequest createSingleThreadJob(int id, int dependantId) {
        SingleThreadTask request = new SingleThreadTask();
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJob(request);
        builder.addDependantIds(Arrays.asList(new Integer[]{Integer.valueOf(dependantId)}));
        builder.setRunningThread(RunningThread.SINGLE_BACKGROUND_THREAD);
        return builder.build();
    }

    /**
     * The delay is read from the dynamic data model when this factory is called and copied into a
     * long. A later change to that value therefore does not alter a request that has already been
     * built.
     */
    public static JobRequest createPluginPreInstallJob() {
        RemotePluginUpgradeTask task = new RemotePluginUpgradeTask();
        long delaytime = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPluginPreInstallationDelayTime();
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setDelay(false, delaytime);
        builder.setRepeat(true, 86400000);
        return builder.build();
    }

    /**
     * Starts after 60000 ms (one minute), then repeats every 24 hours under the caller's id.
     */
    public static JobRequest createPeriodicJob(int id) {
        DelayedTask task = new DelayedTask(1);
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJob(task);
        builder.setRepeat(true, 86400000);
        builder.setDelay(false, 60000);
        return builder.build();
    }

    public static JobRequest createSecondaryJob(int id, int dependantId) {
        return JobRequest.from(id, new SecondaryTask(), dependantId);
    }

    /**
     * Has the same 24-hour repeat as createPeriodicJob but a 20000 ms start delay and no id.
     */
    public static JobRequest createDelayedJob() {
        DelayedJobTask task = new DelayedJobTask(1);
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setRepeat(true, 86400000);
        builder.setDelay(false, 20000);
        return builder.build();
    }

    /**
     * Uses the fixed resource id R.id.task_tabinfo instead of a caller id, repeats daily and runs
     * on the single background thread.
     */
    public static JobRequest createTabInfoJob() {
        TabInfoTask request = new TabInfoTask();
        Builder builder = new Builder();
        builder.setId(R.id.task_tabinfo);
        builder.setJob(request);
        builder.setRepeat(true, 86400000);
        builder.setRunningThread(RunningThread.SINGLE_BACKGROUND_THREAD);
        return builder.build();
    }

    /**
     * The single-argument JobRequest.from form receives only the task, so this class sets no id,
     * delay, repeat or dependency for it.
     */
    public static JobRequest createQuickJob() {
        return JobRequest.from(new ThemeRequestTask());
    }

    /**
     * Uses the fixed id R.id.task_thirdUpgrade, with no delay or repeat set.
     */
    public static JobRequest createThirdUpgradeJob() {
        OpenApkThirdUpgradeTask task = new OpenApkThirdUpgradeTask();
        Builder builder = new Builder();
        builder.setId(R.id.task_thirdUpgrade);
        builder.setJob(task);
        return builder.build();
    }

    public static JobRequest createLightJob() {
        return JobRequest.from(new VipFloatingLayerDataRequestTask2());
    }

    public static JobRequest createBackgroundJob(int id, int dependantId) {
        return JobRequest.from(id, new FunctionCloudCfgTask(), dependantId);
    }

    /**
     * createOpenApkJob and createOpenApkJobAt both assign R.id.task_openApk, so the two variants
     * produce requests with the same id. One starts after the caller's delay, and the other is
     * built with the caller's dependantId.
     */
    public static JobRequest createOpenApkJob(long delay) {
        OpenApkRequestTask request = new OpenApkRequestTask();
        Builder builder = new Builder();
        builder.setId(R.id.task_openApk);
        builder.setJob(request);
        builder.setDelay(false, delay);
        return builder.build();
    }

    public static JobRequest createOpenApkJobAt(int dependantId) {
        return JobRequest.from(R.id.task_openApk, new OpenApkRequestTask(), dependantId);
    }

    /**
     * Depends on dependantId and repeats every 24 hours, with no running thread chosen.
     */
    public static JobRequest createFollowUpJob(int id, int dependantId) {
        PlayerMenusTask request = new PlayerMenusTask();
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJob(request);
        builder.addDependantIds(Arrays.asList(new Integer[]{Integer.valueOf(dependantId)}));
        builder.setRepeat(true, 86400000);
        return builder.build();
    }

    public static JobRequest createStartupJob() {
        return JobRequest.from(new ResModeChangeReqTask());
    }

    public static JobRequest createSecondaryStartupJob() {
        return JobRequest.from(new ResSuperMovieReqTask());
    }

    public static JobRequest createWarmupJob() {
        return JobRequest.from(new ResUserGiftReqTask());
    }

    /**
     * As in the other three-argument from calls, the id and dependantId pass straight through,
     * with a new task for each request.
     */
    public static JobRequest createABTestJob(int id, int dependantId) {
        return JobRequest.from(id, new ABTestTask(), dependantId);
    }

    /**
     * Repeats every 3600000 ms (one hour), the shortest repeat interval in this class.
     */
    public static JobRequest createBiPingbackJob() {
        BIPingbackTask task = new BIPingbackTask();
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setRepeat(true, 3600000);
        return builder.build();
    }

    public static JobRequest createHomeTaskJob(int id, int dependantId) {
        return JobRequest.from(id, new WeChatBindTask(), dependantId);
    }

    public static JobRequest createHdataJob(int id, int dependantId) {
        return JobRequest.from(id, new HdataTask(), dependantId);
    }

    /**
     * Only the caller-supplied start delay is set; there is no id, repeat or dependency.
     */
    public static JobRequest createDelayedMsJob(long delay) {
        JobEnqueueTask request = new JobEnqueueTask();
        Builder builder = new Builder();
        builder.setJob(request);
        builder.setDelay(false, delay);
        return builder.build();
    }

    public static JobRequest createHeartbeatJob() {
        return JobRequest.from(new BootSettingTask());
    }

    public static JobRequest createDailyJob() {
        CarouselRequestTask task = new CarouselRequestTask();
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setRepeat(true, 86400000);
        return builder.build();
    }

    /**
     * The cast to Runnable selects the ChannelRequestTask constructor that takes a Runnable and
     * passes null for it. The job then repeats every 24 hours.
     */
    public static JobRequest createNullArgJob() {
        ChannelRequestTask task = new ChannelRequestTask((Runnable) null);
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setRepeat(true, 86400000);
        return builder.build();
    }

    public static JobRequest createLateJob(int id, int dependantId) {
        return JobRequest.from(id, new CheckNewDeviceTask(), dependantId);
    }

    /**
     * Uses the fixed id R.id.task_device_auth, with a start delay chosen by the caller.
     */
    public static JobRequest createDeviceAuthJob(long delay) {
        OpenApkThirdAuthTask task = new OpenApkThirdAuthTask();
        Builder builder = new Builder();
        builder.setId(R.id.task_device_auth);
        builder.setJob(task);
        builder.setDelay(false, delay);
        return builder.build();
    }

    /**
     * Has the same shape as createNewDeviceCheckJob: the id is shared by the task and the job, it
     * runs on the single background thread and it repeats daily.
     */
    public static JobRequest createDeviceCheckJob(int id, int dependantId) {
        DeviceCheckTask request = new DeviceCheckTask(id);
        Builder builder = new Builder();
        builder.setJob(request);
        builder.setJobName("DeviceCheckTask");
        builder.setId(id);
        builder.setRunningThread(RunningThread.SINGLE_BACKGROUND_THREAD);
        builder.setRepeat(true, 86400000);
        return builder.build();
    }

    /**
     * Uses the fixed id R.id.task_forceAuth, with a start delay chosen by the caller.
     */
    public static JobRequest createForceAuthJob(long delay) {
        OpenApkForceAuthTask task = new OpenApkForceAuthTask();
        Builder builder = new Builder();
        builder.setId(R.id.task_forceAuth);
        builder.setJob(task);
        builder.setDelay(false, delay);
        return builder.build();
    }

    public static JobRequest createNetJob() {
        return JobRequest.from(new DevicePerformanceCheckTask());
    }

    /**
     * Named "DynamicRequestTask" and repeated every 24 hours under the caller's id. No thread or
     * dependency is chosen.
     */
    public static JobRequest createDynamicRequestJob(int id) {
        DynamicRequestTask request = new DynamicRequestTask();
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJobName("DynamicRequestTask");
        builder.setJob(request);
        builder.setRepeat(true, 86400000);
        return builder.build();
    }

    public static JobRequest createPreloadJob() {
        return JobRequest.from(new PreloadTask());
    }

    /**
     * Starts after 10000 ms and repeats daily. Of the fixed start delays on daily jobs in this
     * class (60000, 20000 and 10000 ms), this one is the shortest.
     */
    public static JobRequest createDelayedRetryJob(int id) {
        DelayedRetryTask task = new DelayedRetryTask(1);
        Builder builder = new Builder();
        builder.setJob(task);
        builder.setId(id);
        builder.setRepeat(true, 86400000);
        builder.setDelay(false, 10000);
        return builder.build();
    }

    public static JobRequest createStartJob() {
        return JobRequest.from(new FontRequestTask());
    }

    /**
     * The id goes to both the task and the job, and the job runs on the single background thread.
     * No dependency is registered.
     */
    public static JobRequest createSingleThreadUnitJob(int id, int dependantId) {
        SingleThreadUnitTask request = new SingleThreadUnitTask(id);
        Builder builder = new Builder();
        builder.setId(id);
        builder.setJob(request);
        builder.setRunningThread(RunningThread.SINGLE_BACKGROUND_THREAD);
        return builder.build();
    }

    /**
     * Has a single 20000 ms start delay, with no id or repeat set here.
     */
    public static JobRequest createTimeoutJob() {
        FetchHomeRefreshStrategyTask request = new FetchHomeRefreshStrategyTask();
        Builder builder = new Builder();
        builder.setJob(request);
        builder.setDelay(false, 20000);
        return builder.build();
    }

    public static JobRequest createFinalJob() {
        return JobRequest.from(new FinalTask());
    }
}
