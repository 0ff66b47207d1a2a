package com.norlelor.video.androidN;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

import dalvik.system.PathClassLoader;

/**
 * The app's class loader from Android N on: a loader of its own, set in place of the original in the
 * application's LoadedApk and as the main thread's context loader, that finds every class through
 * the original one.
 */
public class AndroidNClassLoader extends PathClassLoader {
    private final PathClassLoader mOriginal;

    private AndroidNClassLoader(PathClassLoader original) {
        super("", original.getParent());
        mOriginal = original;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return mOriginal.loadClass(name);
    }

    @Override
    protected URL findResource(String name) {
        return mOriginal.getResource(name);
    }

    @Override
    protected Enumeration<URL> findResources(String name) {
        try {
            return mOriginal.getResources(name);
        } catch (IOException e) {
            return Collections.emptyEnumeration();
        }
    }

    public static AndroidNClassLoader inject(PathClassLoader original, Application application) throws Exception {
        AndroidNClassLoader loader = new AndroidNClassLoader(original);
        Context base = application.getBaseContext();
        Object packageInfo = findField(base.getClass(), "mPackageInfo").get(base);
        findField(packageInfo.getClass(), "mClassLoader").set(packageInfo, loader);
        Thread.currentThread().setContextClassLoader(loader);
        return loader;
    }

    private static Field findField(Class<?> clazz, String name) throws NoSuchFieldException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
