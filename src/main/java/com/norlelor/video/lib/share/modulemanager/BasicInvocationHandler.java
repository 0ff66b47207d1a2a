/*
 * Serves calls on dynamic proxies that have no real implementation. Each call is logged with the
 * proxy's class name, its identity hash in hex, the method and the arguments, and is answered with
 * whatever ReturnTypeHelper yields for the method's return type.
 */
package com.norlelor.video.lib.share.modulemanager;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.module.extend.helper.ReturnTypeHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Fallback handler: logs the call and returns a value fitting the method's return type
public class BasicInvocationHandler implements InvocationHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        LogUtils.i("BasicInvocationHandler", "invoke, proxy = ", proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy)), " ,method = ", method, " ,args = ", args);
        Object ret = ReturnTypeHelper.ensureReturnValue(method.getReturnType(), new Object());
        LogUtils.i("BasicInvocationHandler", "invoke, ret = ", ret);
        return ret;
    }
}
