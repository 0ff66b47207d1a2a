/*
 * Builds the JobRequest objects the startup job system runs, each wrapping one init Job with a
 * thread choice, priority, optional delay and optional dependency on the task_home_loaded id.
 * createStartupRequests gives the first batch: three core tasks, either synchronous on the UI
 * thread or on high-priority background requests depending on FunctionModeTool, followed by a
 * UI-sync deferred task. createHomeLoadedRequest returns a UI-thread job that enqueues six further
 * requests and then announces that the first page is finished. Each factory call creates a new Job
 * instance.
 */
package com.norlelor.video.app.epg.bootstrap;

import com.norlelor.video.app.epg.init.task.AsyncInitTaskFour;
import com.norlelor.video.app.epg.init.task.AsyncInitTaskOne;
import com.norlelor.video.app.epg.init.task.AsyncInitTaskThree;
import com.norlelor.video.app.epg.init.task.CoreInitTask;
import com.norlelor.video.app.epg.init.task.DelayedHomeTask;
import com.norlelor.video.app.epg.init.task.UiInitTask;
import com.norlelor.video.app.epg.init.task.DelayedTask30s;
import com.norlelor.video.app.epg.init.task.ContextInitTask;
import com.norlelor.video.app.epg.init.task.PlainInitTask;
import com.norlelor.video.app.epg.init.task.HomeLoadedDelayedTask;
import com.norlelor.video.app.epg.init.task.PushInitJob;
import com.norlelor.video.app.epg.init.task.SimpleInitTask;
import com.norlelor.video.app.epg.init.task.OneShotInitTask;
import com.norlelor.video.app.epg.init.task.DeferredInitTask;
import com.norlelor.video.app.epg.init.task.ProviderInitTask;
import com.norlelor.video.app.promotion.point.PointHomeTask;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.job.RunningThread;
import com.norlelor.video.job.Priority;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动任务定义
 * 集中管理所有任务配置
 */
public class StartupJobs {

    /**
     * 创建后台通用初始化任务
     */
    public static JobRequest createAsyncCommonInitRequest() {
        // This is the only request in the class given an id, and AsyncInitTaskOne runs at normal
        // priority rather than the high or low used by the other prioritised requests.
        Job job = new AsyncInitTaskOne();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);  // 设置任务
        builder.setId(R.id.task_async_common_init);  // 设置任务ID（用于依赖管理）
        builder.setThreadPriority(Priority.PRIORITY_NORMAL);  // 设置线程优先级

        return builder.build();

    }

    /**
     * 创建后台初始化任务
     */
    private static JobRequest createBackgroundRequest(Job job) {
        // No running thread is set, so the builder's default thread applies, unlike
        // createSyncUiRequest. Both share high priority.
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.setThreadPriority(Priority.PRIORITY_HIGH);
        return builder.build();

    }


    /**
     * Start app.
     *
     * @return the list
     */
    public static List<JobRequest> createStartupRequests() {
        List<JobRequest> requests = new ArrayList<>();
        // Without async support the three core tasks run synchronously on the UI thread. Both
        // branches keep the same order: CoreInitTask, AsyncInitTaskThree, AsyncInitTaskFour.
        if (!FunctionModeTool.get().isSupportAsyncTask()) {
            requests.add(createSyncUiRequest(new CoreInitTask()));
            requests.add(createSyncUiRequest(new AsyncInitTaskThree()));
            requests.add(createSyncUiRequest(new AsyncInitTaskFour()));
        } else {
            requests.add(createBackgroundRequest(new CoreInitTask()));
            requests.add(createBackgroundRequest(new AsyncInitTaskThree()));
            requests.add(createBackgroundRequest(new AsyncInitTaskFour()));
        }
        // DeferredInitTask is added last and runs UI-sync in either mode, so the returned list
        // always holds four requests.
        requests.add(createSyncUiRequest(new DeferredInitTask()));

        return requests;
    }


    /**
     * On home loaded.
     *
     * @return the job request
     */
    public static JobRequest createHomeLoadedRequest() {
        Job job = new Job() {
            @Override
            public void doWork() {
                // Of the six enqueued requests, three (createHomeLoadedRequest2,
                // createHomeLoadedDelayedRequest, createDelayedHomeRequest) again depend on
                // task_home_loaded with a 20000 ms delay. The other three carry no dependency.
                JobManager jobManager = JobManager.getInstance();
                jobManager.enqueue(createHomeLoadedRequest2());
                jobManager.enqueue(createDelayedRequest30s());
                jobManager.enqueue(createHomeLoadedDelayedRequest());
                jobManager.enqueue(createContextTaskRequest());
                jobManager.enqueue(createDelayedRequest20s());
                jobManager.enqueue(createDelayedHomeRequest());
                // Runs only after all six enqueue calls have returned.
                HomeObservableManager.getInstance().notifyFirstPageFinished();
            }

        };
        JobRequest.Builder builder = new JobRequest.Builder();  // 创建构建器
        builder.setJob(job);
        builder.addDependantIds(Arrays.asList(R.id.task_home_loaded));  // 依赖
        builder.setDelay(true, 20000);  // 任务延迟20秒后执行
        // UI_THREAD here, not the UI_THREAD_SYNC used for the startup tasks.
        builder.setRunningThread(RunningThread.UI_THREAD);
        return builder.build();  // 构建自定义Job请求

    }

    /**
     * 创建UI初始化任务
     */
    public static JobRequest createUiTaskRequest() {
        // Low priority with no delay or dependency. No method in this class enqueues it.
        Job job = new UiInitTask();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.setThreadPriority(Priority.PRIORITY_LOW);
        return builder.build();
    }


    /**
     * 创建30秒延后初始化任务
     */
    public static JobRequest createDelayedRequest30s() {
        Job job = new DelayedTask30s();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);  // 设置任务
        builder.setThreadPriority(Priority.PRIORITY_LOW);  // 设置线程优先级
        // Passes false as the first setDelay argument where the home-dependent requests pass true,
        // and declares no dependency.
        builder.setDelay(false, 30000);  // 任务延迟30秒后执行
        return builder.build();

    }


    /**
     * 创建Home加载完延后初始化任务
     */
    public static JobRequest createHomeLoadedDelayedRequest() {
        // Same dependency and delay as createDelayedHomeRequest and createHomeLoadedRequest2; only
        // the job differs.
        Job job = new PointHomeTask();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.addDependantIds(Arrays.asList(R.id.task_home_loaded));  // 依赖
        builder.setDelay(true, 20000);  // 任务延迟20秒后执行
        return builder.build();

    }

    /**
     * 创建普通初始化任务
     */
    public static JobRequest createDelayedRequest20s() {
        // No delay is set: this is a plain low-priority PlainInitTask request, enqueued from the
        // home-loaded job.
        Job job = new PlainInitTask();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.setThreadPriority(Priority.PRIORITY_LOW);
        return builder.build();
    }

    /**
     * 创建Context初始化任务
     */
    public static JobRequest createContextTaskRequest() {
        // The application context is fetched when the request is built, not when the job runs.
        Job job = new ContextInitTask(AppRuntimeEnv.get().getApplicationContext());
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.setThreadPriority(Priority.PRIORITY_LOW);
        return builder.build();
    }

    /**
     * 创建DelayedHome初始化任务
     */
    public static JobRequest createDelayedHomeRequest() {
        Job job = new DelayedHomeTask();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.addDependantIds(Arrays.asList(R.id.task_home_loaded));  // 依赖
        builder.setDelay(true, 20000);  // 任务延迟20秒后执行
        return builder.build();

    }

    /**
     * 创建Home加载完延后初始化任务
     */
    public static JobRequest createHomeLoadedRequest2() {
        Job job = new HomeLoadedDelayedTask();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.addDependantIds(Arrays.asList(R.id.task_home_loaded));  // 依赖
        builder.setDelay(true, 20000);  // 任务延迟20秒后执行
        return builder.build();

    }

    /**
     * 创建简单初始化任务
     */
    public static JobRequest createPlainTaskRequest() {
        // Uses SimpleInitTask, while createDelayedRequest20s uses PlainInitTask.
        Job job = new SimpleInitTask();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.setThreadPriority(Priority.PRIORITY_LOW);
        return builder.build();
    }


    /**
     * 创建简单初始化任务
     */
    public static JobRequest createSimpleTaskRequest() {
        // No thread or priority is set, so the builder defaults apply.
        Job job = new OneShotInitTask();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        return builder.build();
    }


    /**
     * 创建Provider初始化任务
     */
    public static JobRequest createOneShotRequest() {
        // JobRequest.from skips the builder, so none of the thread, priority, delay or dependency
        // settings used elsewhere are applied.
        return JobRequest.from(new ProviderInitTask());
    }


    /**
     * 创建低优先级初始化任务
     */
    public static JobRequest createDeferredTaskRequest() {
        Job job = new PushInitJob();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        builder.setThreadPriority(Priority.PRIORITY_LOW);
        return builder.build();

    }

    /**
     * 创建同步UI线程任务
     * 以同步方式在UI线程执行
     */
    private static JobRequest createSyncUiRequest(Job job) {

        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(job);
        // Used for UI-thread startup work: the three core tasks when async tasks are unsupported,
        // and DeferredInitTask in both modes.
        builder.setRunningThread(RunningThread.UI_THREAD_SYNC);  // UI 线程同步执行
        builder.setThreadPriority(Priority.PRIORITY_HIGH);
        return builder.build();
    }


}
