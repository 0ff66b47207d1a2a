package com.norlelor.video.module.extend.helper;

import com.norlelor.video.module.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Some common reflection helper methods.
 * <p>Invoke a method by reflection.</p>
 */
public class ReflectionHelper {
    private static final String TAG = "InvokeHelper";

    /**
     * Invoke instance method
     * @param module instance
     * @param methodName method name
     * @param parameterTypes method parameter types
     * @param args method args
     * @return method result
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Object module, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only the runtime class's own declared methods are searched, so inherited methods throw
        // NoSuchMethodException.
        Method method = module.getClass().getDeclaredMethod(methodName, parameterTypes);
        return invokeMethod(module, method, args);
    }

    public static <I> I newInstance(String className) {
        try {
            // The cast is unchecked, so a class of the wrong type surfaces as a ClassCastException
            // at the caller's assignment, not here.
            Class<? extends I> clazz = (Class<? extends I>)Class.forName(className);
            return newInstance(clazz);
        } catch (Exception e) {
            LogUtils.e(TAG, "newInstance err %s", e);
        }
        return null;
    }

    public static <I> I newInstance(Class<? extends I> clazz) {
        try {
            // Needs an accessible no-arg constructor. Any failure is logged, and null is returned.
            return clazz.newInstance();
        } catch (Exception e) {
            LogUtils.e(TAG, "newInstance err %s", e);
        }
        return null;
    }

    /**
     * Invoke static method
     * @param clazz the method declared class type
     * @param methodName method name
     * @param parameterTypes method parameter types
     * @param args method args
     * @return method result
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        // A null receiver makes Method.invoke call a static method; with an instance method it
        // throws NullPointerException.
        return invokeMethod(null, method, args);
    }

    /**
     * Invoke module method.
     * @param module instance
     * @param method the method to invoke
     * @param args method args
     * @return method result
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     */
    public static Object invokeMethod(Object module, Method method, Object[] args)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (method != null) {
            // setAccessible lets private and package-private module methods be called.
            method.setAccessible(true);
            return method.invoke(module, args);
        }
        throw new NoSuchMethodException("method is null.");
    }
}
