/*
 * Turns a reflected interface call into IPC message data. obtainModuleBean copies each
 * non-Callback argument into a ModuleBean, keyed by its Param annotation value or by its position,
 * while findCallbackParam pulls out the Callback argument so it can be passed on separately.
 */
package com.norlelor.video.module.extend.helper;

import com.norlelor.annotation.module.v2.Param;
import com.norlelor.video.module.icommunication.Callback;
import com.norlelor.video.module.icommunication.ModuleBean;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * A helper class provides some utility methods for IPC implementation. Provides 2 ways to message:
 * 1. param of annotation; 2. callback params of component function.
 */
public class IPCHelper {

    /**
     * Returns the first Param among one parameter's annotations, or null when the array is null,
     * empty or holds no Param.
     */
    static Param findAnnotationParam(Annotation[] annotations) {
        if (annotations == null || annotations.length <= 0) {
            return null;
        }
        for (Annotation t : annotations) {
            if (t instanceof Param) {
                return (Param) t;
            }
        }
        return null;
    }

    /**
     * 解析参数中的Callback项
     */
    public static Callback<?> findCallbackParam(Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            // Only the first Callback argument is returned, and the loop bound comes from the
            // parameter count, so args must have at least as many entries as the method has
            // parameters.
            if (args[i] instanceof Callback<?>) {
                return (Callback<?>) args[i];
            }
        }
        return null;
    }

    /**
     * 生成 ModuleBean
     */
    public static ModuleBean obtainModuleBean(int moduleId, String moduleName, int methodId,
                                              Method method, Object[] args) {
        // 生成module bean，注意：module bean组件并不一定要写在方法的前几个形参
        ModuleBean mb = ModuleBean.acquire(moduleId, moduleName, methodId);
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            if (args[i] instanceof Callback<?>) {
                // Callback不作为构造参数
                continue;
            }
            Param param = findAnnotationParam(annotations[i]);
            if (param != null) {
                mb.putArg(param.value(), args[i]);
            } else {
                // Position keys keep counting across skipped Callback arguments, so an unannotated
                // third parameter is stored as "arg2" even when the first parameter is a Callback.
                mb.putArg("arg" + i, args[i]);
            }
        }
        return mb;
    }
}
