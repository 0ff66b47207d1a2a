package com.norlelor.video.plugincenter.sdk.internal;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.sdk.PluginManager;

/**
 * The Instrumentation the host runs with once the plugin SDK hooks it: creates an activity of a
 * loaded plugin with that plugin's class loader, keeps the plugin's activity stack, and leaves
 * the rest to the host's own Instrumentation.
 */
public class InstrumentationWrapper extends Instrumentation {

    private static final String TAG = "InstrumentationWrapper";

    private final PluginManager mPluginManager;
    private final Instrumentation mBase;

    public InstrumentationWrapper(PluginManager pluginManager, Instrumentation base) {
        mPluginManager = pluginManager;
        mBase = base;
    }

    public Instrumentation getBase() {
        return mBase;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(intent);
        if (plugin != null) {
            PluginDebugLog.runtimeLog(TAG, "newActivity " + className + " of plugin " + plugin.getPluginPackageName());
            return mBase.newActivity(plugin.getClassLoader(), className, intent);
        }
        return mBase.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(activity.getIntent());
        if (plugin != null) {
            plugin.getActivityStackSupervisor().pushActivityToStack(activity);
        }
        mBase.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        PluginLoadedApk plugin = mPluginManager.getLoadedPlugin(activity.getIntent());
        if (plugin != null) {
            plugin.getActivityStackSupervisor().popActivityFromStack(activity);
        }
        mBase.callActivityOnDestroy(activity);
    }
}
