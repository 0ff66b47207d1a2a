/*
 * Records one call made on a module proxy: the proxy, the reflected method and its arguments, all
 * fixed at construction. The method name is read once in the constructor for toString, so a null
 * method fails there with a NullPointerException.
 */
package com.norlelor.video.module.internal;

import android.support.annotation.Keep;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Domain model for module method, converted from {@link java.lang.reflect.Method}, used to implement
 * an invocation
 */
@Keep
public class MethodSpec {
    private final Object mProxy;

    private final Method mMethod;

    private final String mMethodName;

    private final Object[] mParameters;

    public MethodSpec(Object proxy, Method method, Object[] parameters) {
        mProxy = proxy;
        mMethod = method;
        // The array is stored as passed, so getParameters hands back the caller's own array, not a
        // copy.
        mParameters = parameters;

        mMethodName = mMethod.getName();
    }

    public Method getMethod() {
        return mMethod;
    }

    public Object[] getParameters() {
        return mParameters;
    }

    public Object getProxy() {
        return mProxy;
    }

    @Override
    public String toString() {
        return "MethodSpec{" +
                ", mMethodName='" + mMethodName + '\'' +
                ", mParameters=" + Arrays.toString(mParameters) +
                '}';
    }
}
