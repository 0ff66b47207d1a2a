/*
 * Loads native libraries, first through System.loadLibrary and then, if that throws
 * UnsatisfiedLinkError, through LibraryExtractor with an application Context. That Context comes
 * from the caller, from an earlier init call, or from one reflective lookup of
 * ActivityThread.currentApplication, and it is kept in a static field for later calls.
 */
package com.norlelor.imageprovider.internal;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * Application 级别的初始化服务
 *
 */
public class AppInitializer {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private AppInitializer() {

    }

    public static void init(Context context) {
        // Keeps the application Context rather than the one passed in, so the static field never
        // holds an Activity.
        appContext = context.getApplicationContext();
    }

    private static Context resolveAppContext() {
        if (appContext == null) {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentApplicationMethod = activityThreadClass.getDeclaredMethod("currentApplication");
                appContext = (Context) currentApplicationMethod.invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException(
                        "GalaLibraryLoader not initialized. Call GalaLibraryLoader.initialize() before using library classes.", e);
            }
        }
        return appContext;
    }

    /**
     * Load native library; if System.loadLibrary fails,
     * falls back to LibraryExtractor.
     */
    public static void loadLibrary(Context context, String libName) {
        try {
            System.loadLibrary(libName);
        } catch (UnsatisfiedLinkError e) {
            // The reflective lookup runs only when the caller passes no Context and init was never
            // called.
            Context ctx = context != null ? context : resolveAppContext();
            LibraryExtractor.loadLibrary(ctx, libName);
        }
    }
}
