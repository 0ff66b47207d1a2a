package com.norlelor.basecore.utils.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection in steps: pick a class (on) or an object (with), then a constructor, field or
 * method, then newInstance, get/set or call. Fields and methods are looked up through the
 * superclasses and made accessible. QuietReflector does the same and answers null on failure.
 */
public class Reflector {
    protected Class<?> mType;
    protected Object mCaller;
    protected Constructor<?> mConstructor;
    protected Field mField;
    protected Method mMethod;

    public static class ReflectedException extends Exception {
        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static Reflector on(String name) throws ReflectedException {
        return on(loadClass(name));
    }

    public static Reflector on(Class<?> type) {
        Reflector reflector = new Reflector();
        reflector.mType = type;
        return reflector;
    }

    public static Reflector with(Object caller) throws ReflectedException {
        return on(typeOf(caller)).bind(caller);
    }

    static Class<?> loadClass(String name) throws ReflectedException {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    static Class<?> typeOf(Object caller) throws ReflectedException {
        if (caller == null) {
            throw new ReflectedException("Caller is null", null);
        }
        return caller.getClass();
    }

    protected Reflector bind(Object caller) {
        mCaller = caller;
        return this;
    }

    public Reflector constructor(Class<?>... parameterTypes) throws ReflectedException {
        try {
            mConstructor = mType.getDeclaredConstructor(parameterTypes);
            mConstructor.setAccessible(true);
            mField = null;
            mMethod = null;
            return this;
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    @SuppressWarnings("unchecked")
    public <R> R newInstance(Object... initargs) throws ReflectedException {
        if (mConstructor == null) {
            throw new ReflectedException("Constructor was null!", null);
        }
        try {
            return (R) mConstructor.newInstance(initargs);
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    public Reflector field(String name) throws ReflectedException {
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                mField = type.getDeclaredField(name);
                mField.setAccessible(true);
                mConstructor = null;
                mMethod = null;
                return this;
            } catch (NoSuchFieldException ignored) {
            } catch (Throwable e) {
                throw new ReflectedException("Oops!", e);
            }
        }
        throw new ReflectedException("No field " + name + " in " + mType, null);
    }

    @SuppressWarnings("unchecked")
    public <R> R get() throws ReflectedException {
        if (mField == null) {
            throw new ReflectedException("Field was null!", null);
        }
        try {
            return (R) mField.get(Modifier.isStatic(mField.getModifiers()) ? null : mCaller);
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    public Reflector set(Object value) throws ReflectedException {
        if (mField == null) {
            throw new ReflectedException("Field was null!", null);
        }
        try {
            mField.set(Modifier.isStatic(mField.getModifiers()) ? null : mCaller, value);
            return this;
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws ReflectedException {
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                mMethod = type.getDeclaredMethod(name, parameterTypes);
                mMethod.setAccessible(true);
                mConstructor = null;
                mField = null;
                return this;
            } catch (NoSuchMethodException ignored) {
            } catch (Throwable e) {
                throw new ReflectedException("Oops!", e);
            }
        }
        throw new ReflectedException("No method " + name + " in " + mType, null);
    }

    @SuppressWarnings("unchecked")
    public <R> R call(Object... args) throws ReflectedException {
        if (mMethod == null) {
            throw new ReflectedException("Method was null!", null);
        }
        try {
            return (R) mMethod.invoke(Modifier.isStatic(mMethod.getModifiers()) ? null : mCaller, args);
        } catch (Throwable e) {
            throw new ReflectedException("Oops!", e);
        }
    }

    /** The same steps without checked exceptions: a failed step is logged and later steps give null. */
    public static class QuietReflector extends Reflector {
        private Throwable mIgnored;

        public static QuietReflector on(String name) {
            QuietReflector reflector = new QuietReflector();
            try {
                reflector.mType = loadClass(name);
            } catch (ReflectedException e) {
                reflector.skip(e);
            }
            return reflector;
        }

        public static QuietReflector on(Class<?> type) {
            QuietReflector reflector = new QuietReflector();
            reflector.mType = type;
            return reflector;
        }

        public static QuietReflector with(Object caller) {
            QuietReflector reflector = on(caller == null ? null : caller.getClass());
            reflector.bind(caller);
            return reflector;
        }

        private void skip(Throwable e) {
            mIgnored = e;
            android.util.Log.w("QuietReflector", "reflection failed: " + e);
        }

        private boolean failed() {
            return mIgnored != null || mType == null;
        }

        @Override
        public QuietReflector constructor(Class<?>... parameterTypes) {
            if (!failed()) {
                try {
                    super.constructor(parameterTypes);
                } catch (Throwable e) {
                    skip(e);
                }
            }
            return this;
        }

        @Override
        public <R> R newInstance(Object... initargs) {
            try {
                return failed() ? null : super.<R>newInstance(initargs);
            } catch (Throwable e) {
                skip(e);
                return null;
            }
        }

        @Override
        public QuietReflector field(String name) {
            if (!failed()) {
                try {
                    super.field(name);
                } catch (Throwable e) {
                    skip(e);
                }
            }
            return this;
        }

        @Override
        public <R> R get() {
            try {
                return failed() ? null : super.<R>get();
            } catch (Throwable e) {
                skip(e);
                return null;
            }
        }

        @Override
        public QuietReflector set(Object value) {
            try {
                if (!failed()) {
                    super.set(value);
                }
            } catch (Throwable e) {
                skip(e);
            }
            return this;
        }

        @Override
        public QuietReflector method(String name, Class<?>... parameterTypes) {
            if (!failed()) {
                try {
                    super.method(name, parameterTypes);
                } catch (Throwable e) {
                    skip(e);
                }
            }
            return this;
        }

        @Override
        public <R> R call(Object... args) {
            try {
                return failed() ? null : super.<R>call(args);
            } catch (Throwable e) {
                skip(e);
                return null;
            }
        }
    }
}
