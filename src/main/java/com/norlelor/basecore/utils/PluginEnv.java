/*
 * Keeps the Application given to init in a static field; getApplicationContext throws
 * NullPointerException if called before init.
 */
package com.norlelor.basecore.utils;

import android.app.Application;
import android.content.Context;

public class PluginEnv {
    private static Application mContext;

    public static void init(Application context) {
        mContext = context;
    }

    public static Application getApplication() {
        return mContext;
    }

    public static Context getApplicationContext() {
        return mContext.getApplicationContext();
    }
}
