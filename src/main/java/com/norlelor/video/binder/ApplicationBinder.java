/*
 * Application hook that, on creation, announces the launch to the module system. Outside the
 * remote plugin process, it then installs content providers and starts three module application
 * classes by reflection in a fixed order, timing the whole sequence. attach must be called before
 * onCreate, because onCreate hands the stored application to every initializer.
 */
package com.norlelor.video.binder;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.basecore.utils.reflect.Reflector.QuietReflector;
import com.norlelor.video.module.plugincenter.event.LifecycleApplicationLaunchBefore;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.binder.IApplicationBinder;
import com.norlelor.video.plugincenter.sdk.internal.utils.PluginUtil;

public class ApplicationBinder extends IApplicationBinder.Wrapper {
    /**
     * Set by attach and passed to provider installation and to each module initializer in
     * onCreate.
     */
    private Application application;

    public ApplicationBinder() {
        Log.d("ApplicationBinder", "constructor");
    }

    private void initApplicationClass(Context base, String implClassName) {
        // Each module class is built with its no-argument constructor and then given the context
        // through its initialize(Context) method.
        Object applicationImpl = QuietReflector.on(implClassName).constructor().newInstance();
        QuietReflector.with(applicationImpl).method("initialize", Context.class).call(base);
    }

    private void recordStartUpCost(long cost) {
        Object provider = QuietReflector.on("com.norlelor.video.app.epg.startup.StartUpCostInfoProvider").constructor().newInstance();
        // Writes the measured time directly into a field of a newly built provider instance.
        QuietReflector.with(provider).field("mApplicationCostTime").set(cost);
    }

    @Override
    public void attach(Application proxyApplication) {
        application = proxyApplication;
    }

    @Override
    public void attachBaseContext(Context base) {

    }

    @Override
    public void onCreate() {
        Log.d("ApplicationBinder", "onCreate");
        LifecycleApplicationLaunchBefore event = new LifecycleApplicationLaunchBefore();
        event.application = PluginEnv.getApplication();
        event.processName = ProcessHelper.getCurrentProcessName(PluginEnv.getApplication());

        // The event is posted before the process check, so it goes out in every process, including
        // the remote plugin process.
        ModuleManager.postEvent(event);
        if (ProcessHelper.isRemotePluginProcess()) {
            return;
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the cost. For example, a
        // start of 1000 and an end of 1450 records 450 ms.
        long ts = SystemClock.elapsedRealtime();
        PluginUtil.installContentProviders(application);
        initApplicationClass(application, "com.norlelor.video.app.epg.GalaApplication");
        // The other module applications after the epg's; each registers its interface factory.
        initApplicationClass(application, "com.norlelor.video.app.opr.OprApplication");
        initApplicationClass(application, "com.norlelor.video.app.player.PlayerApplication");
        recordStartUpCost(SystemClock.elapsedRealtime() - ts);
    }
}
