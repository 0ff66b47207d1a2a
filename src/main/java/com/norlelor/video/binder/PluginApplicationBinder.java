/*
 * Application hook that logs its attach calls. On creation outside the remote plugin process, it
 * starts the startup crash monitor with the application's context. attach must run first, since
 * onCreate reads the stored application.
 */
package com.norlelor.video.binder;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.norlelor.basecore.utils.ProcessHelper;
import com.norlelor.video.plugincenter.binder.IApplicationBinder;
import com.norlelor.video.plugincenter.crash.StartUpCrashMonitor;

public class PluginApplicationBinder extends IApplicationBinder.Wrapper {
    private Application application;

    public PluginApplicationBinder() {
        Log.d("PluginAppBinder", "constructor");
    }

    @Override
    public void attach(Application proxyApplication) {
        Log.d("PluginAppBinder", "proxyApplication = "+proxyApplication);
        application = proxyApplication;
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.d("PluginAppBinder", "attach base context = "+base);
    }

    @Override
    public void onCreate() {
        Log.d("PluginAppBinder", "onCreate");
        // The remote plugin process returns before the crash monitor is started.
        if (ProcessHelper.isRemotePluginProcess()) {
            return;
        }
        StartUpCrashMonitor.getInstance().start(application.getApplicationContext());
    }
}
