/*
 * Runs application startup: it records the context in the runtime environment, registers an
 * interface provider and the cache, makes sure a thread provider exists, then queues startup jobs
 * on the shared JobManager. init6 queues the first batch, waits on the application init lock,
 * forces the startup data loader, and only then queues the remaining requests. A single shared
 * instance is exposed through getInstance.
 */
package com.norlelor.video.app.epg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.bootstrap.EpgInterfaceProvider;
import com.norlelor.video.app.epg.bootstrap.StartupJobs;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.thread.DefaultThreadProvider;
import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.helper.ActivityLifecycleCallbacksAdapter;
import com.norlelor.video.lib.share.helper.FocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.InterfaceWrapperRegistry;
import com.norlelor.video.lib.share.project.Project;

public class AppInitializer {

    private final static AppInitializer INSTANCE = new AppInitializer();

    public final static AppInitializer getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a callback only on API level 28 and only when the context is an Application. After
     * each activity is destroyed, the callback reinitialises the accessibility container through
     * FocusHelper. On any other level or context it returns without registering anything.
     */
    private void registerSdk28Workaround(final Context appContext) {
        if (Build.VERSION.SDK_INT != 28) {
            return;
        }
        if (!(appContext instanceof Application)) {
            return;
        }
        final Application application = (Application) appContext;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                FocusHelper.initAccessibilityContainer(application);
            }
        });
    }

    public void init6(final Context appContext) {
        AppRuntimeEnv.get().init(appContext);
        AppRuntimeEnv.get().setSessionId("");

        registerSdk28Workaround(appContext);
        InterfaceWrapperRegistry.getInstance().register("epgInterfaceFactory", new EpgInterfaceProvider());
        CacheHelper.initCache(appContext);

        // Keeps any provider already installed; the default one is set only when none exists yet.
        if (ThreadProviders.getProvider() == null) {
            ThreadProviders.setProvider(new DefaultThreadProvider());
        }

        JobManager jobManager = JobManager.getInstance();
        Project.getInstance();

        // These requests are queued before the lock wait below, so they can proceed while this
        // thread waits.
        jobManager.enqueue(StartupJobs.createStartupRequests());

        // Waits on the shared init lock, passing 20000 as its limit, before forcing the startup
        // data loader. Every request queued after this line is enqueued only once the wait
        // returns.
        ApplicationInitLock.getInstance().takeOrWait(20000);
        GetInterfaceTools.getStartupDataLoader().forceLoad(false);

        jobManager.enqueue(StartupJobs.createAsyncCommonInitRequest());

        jobManager.enqueue(StartupJobs.createPlainTaskRequest());

        jobManager.enqueue(StartupJobs.createSimpleTaskRequest());

        jobManager.enqueue(StartupJobs.createUiTaskRequest());

        jobManager.enqueue(StartupJobs.createHomeLoadedRequest());
        JobManager.getInstance().enqueue(StartupJobs.createOneShotRequest());
    }
}
