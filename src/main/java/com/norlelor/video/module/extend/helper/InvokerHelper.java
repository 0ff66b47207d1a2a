/*
 * Dispatches a module interface call either to a local module instance or to another process.
 * invokeModuleApi reads the module and method specs from an MmInvocation and tries the instance
 * registered in ModuleCenter unless the module is remote-only. It then falls back to a process
 * named by the spec or found through ModuleCenter. Local calls go through an IInterceptable hook,
 * direct reflection or a lookup by name, while remote calls pack the arguments with IPCHelper and
 * send them through Messenger. Results from the hook, the name lookup and remote GET calls are
 * checked strictly against the declared return type, and failures surface as
 * MethodInvokedErrorException or ModuleNotFoundException.
 */
package com.norlelor.video.module.extend.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.module.extend.MmGlobalConfig;
import com.norlelor.video.module.extend.exception.MethodInvokedErrorException;
import com.norlelor.video.module.extend.exception.ModuleNotFoundException;
import com.norlelor.video.module.extend.interceptor.IInterceptable;
import com.norlelor.video.module.extend.rx.MmDisposable;
import com.norlelor.video.module.extend.rx.MmInvocation;
import com.norlelor.video.module.extend.rx.MmObserver;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;
import com.norlelor.video.module.internal.MethodHelper;
import com.norlelor.video.module.internal.MethodSpec;
import com.norlelor.video.module.internal.ModuleHelper;
import com.norlelor.video.module.internal.ModuleSpec;
import com.norlelor.video.module.utils.LogUtils;
import com.norlelor.video.module.v2.internal.Messenger;
import com.norlelor.video.module.v2.internal.ModuleCenter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A common helper for invoking methods.
 */
public class InvokerHelper {
    private static final boolean DEBUG = false;
    private static final String TAG = "MMV2/InvokerHelper";

    /**
     * Uses the strict check, so a method declared to return int must yield an Integer: a Long 5L
     * fails and throws, and a void method must yield null.
     */
    private static void checkReturnType(Class<?> returnType, Object result) {
        boolean check = ReturnTypeHelper.checkReturnValueStrict(returnType, result);
        if (!check) {
            throw new MethodInvokedErrorException(
                    "Return instance invalid!");
        }
    }

    public static Object invokeLocalModule(@NonNull Object module, Class<?> ifz, Method method, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        LogUtils.d(TAG, "invokeLocalModule, module=", module);
        // The interception hook takes priority over the interface check and is used only while the
        // global switch is on. It receives the method name and parameter types rather than the
        // Method object, so its result is verified here.
        if (MmGlobalConfig.isInterceptableEnabled() && module instanceof IInterceptable) {
            LogUtils.d(TAG, "invoke instance implement IInterceptable.");
            IInterceptable interceptable = (IInterceptable) module;
            Object result = interceptable.invokeMethod(method.getName(), method.getParameterTypes(), args);
            checkReturnType(method.getReturnType(), result);
            return result;
        }

        // When the module implements the interface, the interface Method is invoked directly and
        // its result is returned with no return check.
        if (ifz.isInstance(module)) {
            return ReflectionHelper.invokeMethod(module, method, args);
        }
        // With implementation checking enabled, a module that does not implement the interface is
        // rejected; otherwise the call falls through to a lookup by name.
        if (MmGlobalConfig.isCheckImplementation()) {
            throw new ModuleNotFoundException(
                    "invokeLocalModule, module instance must implement " + ifz.getCanonicalName());
        }
        LogUtils.d(TAG, "invoke instance by reflection.");
        // Looks up a method with the same name and parameter types declared on the module's own
        // class, so the module only has to match the interface method's shape.
        Object result = ReflectionHelper.invokeMethod(module, method.getName(),
                method.getParameterTypes(), args);
        checkReturnType(method.getReturnType(), result);
        return result;
    }

    public static Object invokeModuleApi(MmInvocation invocation)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MethodSpec methodSpec = invocation.getMethodSpec();
        ModuleSpec moduleSpec = invocation.getModuleSpec();
        String moduleName = moduleSpec.getModuleName();
        if (methodSpec == null) {
            throw new IllegalStateException("The methodSpec is null, moduleName=" + moduleName);
        }
        LogUtils.d(TAG, "invokeModuleMethod, method=", methodSpec);
        Class<?> ifz = moduleSpec.getInterface();
        String process = moduleSpec.getProcessName();
        Method method = methodSpec.getMethod();
        Object[] args = methodSpec.getParameters();
        LogUtils.d(TAG, "invokeModuleMethod, module=", moduleSpec);
        // Local lookup is skipped only for remote-only modules, and when no local instance is
        // found, control continues to the remote branch.
        if (!moduleSpec.isRemoteModule()) {
            Object module = ModuleCenter.getInstance().getModule(moduleName, true);
            if (module != null) {
                return InvokerHelper.invokeLocalModule(module, ifz, method, args);
            }
        }
        if (!moduleSpec.isLocalModule()) {
            // An explicit process name in the spec wins; ModuleCenter is asked only when that name
            // is null or empty.
            String targetProcess = (!TextUtils.isEmpty(process))
                    ? process
                    : ModuleCenter.getInstance().findRemoteProcess(moduleName);
            if (!TextUtils.isEmpty(targetProcess)) {
                return InvokerHelper.invokeRemoteModule(targetProcess, ifz, method, args);
            }
        }
        // Reached when a local-only module has no registered instance, or when no target process
        // name could be resolved.
        throw new ModuleNotFoundException("Module " + moduleName + " not found!");
    }

    public static Object invokeRemoteModule(String process, Class<?> ifz, Method method, Object[] args) {
        LogUtils.d(TAG, "invokeRemoteModule, process=", process);

        // 获取模块注解
        ModuleApi moduleAnnotation = ModuleHelper.parseModuleApi(ifz);
        // 获取函数注解
        com.norlelor.annotation.module.v2.Method methodAnnotation = MethodHelper.parseMethod(method);
        // Both annotations are required, because their ids and the module name address the remote
        // call.
        if (moduleAnnotation == null || methodAnnotation == null) {
            LogUtils.e(TAG, "invokeRemoteModule failed", ", process=", process, ", interface=",
                    ifz.getSimpleName(), ", method=", method.getName());
            throw new MethodInvokedErrorException(
                    "invokeRemoteModule, get annotation failed!");
        }

        // 解析回调参数
        Callback<?> callback = IPCHelper.findCallbackParam(method, args);

        // 生成module bean
        ModuleBean mb = IPCHelper.obtainModuleBean(moduleAnnotation.id(),
                moduleAnnotation.name(), methodAnnotation.id(), method, args);

        // GET calls wait for the remote result and check it strictly. Any other method type sends
        // the data together with the Callback, if one was found, and the caller receives null.
        if (methodAnnotation.type() == MethodType.GET) {
            Object result = Messenger.getDataFromModuleRemote(mb, process);
            checkReturnType(method.getReturnType(), result);
            return result;
        } else {
            Messenger.sendDataToModuleRemote(mb, callback, process);
            // set 方法没有返回值
            return null;
        }
    }


    /**
     * Notify subscriber launches subscribing.<br/>
     *
     * @param <T>         the value type
     * @param subscriber  the target subscriber
     * @param subDisposable a disposable for cancelling subscribing
     */
    public static <T> void onSubscribe(MmObserver<T> subscriber, MmDisposable subDisposable) {
        // A null subscriber is ignored here, and the same holds for the other notification helpers
        // below.
        if (subscriber != null) {
            subscriber.onSubscribe(subDisposable);
        }
    }

    /**
     * Notify subscriber with a payload value.<br/>
     *
     * @param <T>        the value type
     * @param subscriber the target subscriber
     * @param data       the payload value
     */
    public static <T> void onNext(MmObserver<T> subscriber, T data) {
        if (subscriber != null) {
            subscriber.onNext(data);
        }
    }

    /**
     * Notify subscriber an error has occurred.<br/>
     *
     * @param <T>        the value type
     * @param subscriber the target subscriber
     * @param tr         the error
     */
    public static <T> void onError(MmObserver<T> subscriber, Throwable tr) {
        if (subscriber != null) {
            subscriber.onError(tr);
        }
    }

    /**
     * Notify subscriber the stream has completed.<br/>
     *
     * @param <T>        the value type
     * @param subscriber the target subscriber
     */
    public static <T> void onComplete(MmObserver<T> subscriber) {
        if (subscriber != null) {
            subscriber.onComplete();
        }
    }
}
