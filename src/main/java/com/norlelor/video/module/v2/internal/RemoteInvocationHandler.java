/*
 * Serves as the InvocationHandler behind dynamic proxies. Each call on the proxy, with the stored
 * process name and class, is passed to InvokerHelper.invokeRemoteModule, whose result becomes the
 * call's result.
 */
package com.norlelor.video.module.v2.internal;

import com.norlelor.video.module.extend.helper.InvokerHelper;
import com.norlelor.video.module.icommunication.EmptyModuleApi;
import com.norlelor.video.module.utils.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RemoteInvocationHandler implements InvocationHandler {
    private static final String TAG = "MMV2/RemoteInvocationHandler";
    private String mProcessName;
    private final Class<?> mClazz;

    public RemoteInvocationHandler(String processName, Class<?> clazz) {
        mProcessName = processName;
        mClazz = clazz;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            return InvokerHelper.invokeRemoteModule(mProcessName, mClazz, method, args);
        } catch (Exception exception) {
            LogUtils.e(TAG, exception);
            // Any Exception is logged and replaced by EmptyModuleApi's default for the method's
            // return type, so proxy callers get a value instead of an exception.
            return EmptyModuleApi.defaultValueForReturnType(method.getReturnType());
        }
    }
}
