package com.norlelor.video.plugincenter.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.video.plugincenter.sdk.PluginManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The Instrumentation the host runs with once the plugin SDK hooks it: creates an activity of a
 * loaded plugin with that plugin's class loader and keeps the plugin's activity stack; it takes
 * over the host Instrumentation's state and hands every other call to it.
 */
public class InstrumentationWrapper extends Instrumentation {

    private static final String TAG = "InstrumentationWrapper";

    private final PluginManager mPluginManager;
    private final Instrumentation mBase;

    public InstrumentationWrapper(PluginManager pluginManager, Instrumentation base) {
        mPluginManager = pluginManager;
        mBase = base;
        // The host's thread, contexts and message queue, so the inherited methods work as the host's.
        for (Field field : Instrumentation.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, field.get(base));
            } catch (Exception e) {
                PluginDebugLog.runtimeLog(TAG, "can't copy " + field.getName() + ": " + e);
            }
        }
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

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return mBase.newApplication(cl, className, context);
    }

    @Override
    public void callApplicationOnCreate(Application app) {
        mBase.callApplicationOnCreate(app);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        mBase.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        mBase.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        mBase.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        mBase.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        mBase.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        mBase.callActivityOnNewIntent(activity, intent);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        mBase.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        mBase.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        mBase.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public boolean onException(Object obj, Throwable e) {
        return mBase.onException(obj, e);
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        mBase.finish(resultCode, results);
    }
}
