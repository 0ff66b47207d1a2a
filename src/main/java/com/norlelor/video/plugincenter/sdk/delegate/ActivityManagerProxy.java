package com.norlelor.video.plugincenter.sdk.delegate;

import android.app.IActivityManager;

import com.norlelor.video.plugincenter.sdk.PluginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands between the host and the system's IActivityManager once the plugin SDK hooks it:
 * every call goes on to the system's activity manager.
 */
public class ActivityManagerProxy implements InvocationHandler {

    private final PluginManager mPluginManager;
    private final IActivityManager mActivityManager;

    public ActivityManagerProxy(PluginManager pluginManager, IActivityManager activityManager) {
        mPluginManager = pluginManager;
        mActivityManager = activityManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mActivityManager, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }
}
