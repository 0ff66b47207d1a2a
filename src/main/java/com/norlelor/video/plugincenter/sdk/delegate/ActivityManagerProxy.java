package com.norlelor.video.plugincenter.sdk.delegate;

import android.app.IActivityManager;

import com.norlelor.video.module.icommunication.EmptyModuleApi;
import com.norlelor.video.plugincenter.sdk.PluginManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands between the host and the system's IActivityManager once the plugin SDK hooks it:
 * every call goes on to the system's activity manager; without one, a call answers its return
 * type's default.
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
        if (method.getDeclaringClass() == Object.class) {
            return invokeObjectMethod(proxy, method, args);
        }
        if (mActivityManager == null) {
            return EmptyModuleApi.defaultValueForReturnType(method.getReturnType());
        }
        try {
            return method.invoke(mActivityManager, args);
        } catch (InvocationTargetException e) {
            throw e.getTargetException();
        }
    }

    private Object invokeObjectMethod(Object proxy, Method method, Object[] args) {
        if ("equals".equals(method.getName())) {
            return proxy == args[0];
        }
        if ("hashCode".equals(method.getName())) {
            return System.identityHashCode(proxy);
        }
        return "ActivityManagerProxy{" + mActivityManager + "}";
    }
}
