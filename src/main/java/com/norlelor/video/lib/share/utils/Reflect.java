package com.norlelor.video.lib.share.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reflection in steps: a class (by name or type) or an object, then create() for a new instance
 * by the no-argument constructor or call(name) for a method without arguments, then get().
 * Failures throw ReflectException.
 */
public class Reflect {
    private final Object mObject;
    private final boolean mIsClass;

    private Reflect(Object object, boolean isClass) {
        mObject = object;
        mIsClass = isClass;
    }

    public static Reflect on(String className) throws ReflectException {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public static Reflect on(Object object) {
        return new Reflect(object, false);
    }

    private Class<?> type() {
        return mIsClass ? (Class<?>) mObject : mObject.getClass();
    }

    public Reflect create() throws ReflectException {
        try {
            Constructor<?> constructor = type().getDeclaredConstructor();
            constructor.setAccessible(true);
            return on(constructor.newInstance());
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    /** Calls the named method without arguments (on the class, a static one); wraps what it returns. */
    public Reflect call(String name) throws ReflectException {
        try {
            Method method = null;
            for (Class<?> t = type(); t != null && method == null; t = t.getSuperclass()) {
                try {
                    method = t.getDeclaredMethod(name);
                } catch (NoSuchMethodException ignored) {
                    // look in the superclass
                }
            }
            if (method == null) {
                method = type().getMethod(name);
            }
            method.setAccessible(true);
            return on(method.invoke(mIsClass ? null : mObject));
        } catch (ReflectException e) {
            throw e;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }
}
