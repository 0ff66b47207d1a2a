package com.norlelor.video.module.extend.interceptor;

/**
 * Interceptor can call back target method.
 */
public interface IInterceptable {
    /**
     * Looks up the target method by name and parameter types, then invokes it with the given
     * values.
     */
    Object invokeMethod(String methodName, Class<?>[] paramterTypes, Object[] paramterValues);
}
