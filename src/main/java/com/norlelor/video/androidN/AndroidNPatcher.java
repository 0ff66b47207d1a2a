/*
 * On API 24 and later, passes the base loader and the application to AndroidNClassLoader.inject;
 * exceptions are printed, not thrown.
 */
package com.norlelor.video.androidN;

import android.app.Application;
import android.os.Build;

import dalvik.system.PathClassLoader;

public class AndroidNPatcher {
    public static void replaceClassloader(Application application, PathClassLoader baseloader){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                AndroidNClassLoader.inject(baseloader, application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
