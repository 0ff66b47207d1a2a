/*
 * Builds the binder wrapper for a type key, picking the plain binders when DynamicLoaderImpl
 * reports a single-APK install and the plugin binders otherwise. Both branches hand the same class
 * names from BinderConstants.Path to the activity binders, so only the binder kind differs. Each
 * call creates a new wrapper and returns null for any type other than the application, home and
 * loading keys, so callers must handle null.
 */
package com.norlelor.video.selector;

import android.content.Context;
import android.util.Log;

import com.norlelor.video.binder.ActivityBinder;
import com.norlelor.video.binder.ApplicationBinder;
import com.norlelor.video.binder.PluginActivityBinder;
import com.norlelor.video.binder.PluginApplicationBinder;
import com.norlelor.video.plugincenter.InterfaceExternal.DynamicLoaderImpl;
import com.norlelor.video.plugincenter.binder.IBinderWrapper;

public class Selector {
    private static final String TAG = "Selector";

    public static IBinderWrapper select(String type, Context context) {
        Log.d(TAG, "type = "+type);
        IBinderWrapper iBinderWrapper = null;
        // Evaluated on every call, so the choice follows whatever the loader reports at that
        // moment.
        boolean isOneApk = DynamicLoaderImpl.getInstance().isOneApk(context);
        Log.d(TAG, "is one apk = "+isOneApk);
        if (isOneApk) {
            if (BinderConstants.Type.APPLICATION_BINDER.equals(type)) {
                iBinderWrapper = new ApplicationBinder();
            } else if (BinderConstants.Type.ACTIVITY_BINDER_HOME.equals(type)) {
                iBinderWrapper = new ActivityBinder(BinderConstants.Path.HOME);
            } else if (BinderConstants.Type.ACTIVITY_BINDER_LOADING.equals(type)) {
                iBinderWrapper = new ActivityBinder(BinderConstants.Path.LOADING);
            }
        } else {
            // Plugin mode mirrors the single-APK mapping key for key, using the plugin binder
            // classes.
            if (BinderConstants.Type.APPLICATION_BINDER.equals(type)) {
                iBinderWrapper = new PluginApplicationBinder();
            } else if (BinderConstants.Type.ACTIVITY_BINDER_HOME.equals(type)) {
                iBinderWrapper = new PluginActivityBinder(BinderConstants.Path.HOME);
            } else if (BinderConstants.Type.ACTIVITY_BINDER_LOADING.equals(type)) {
                iBinderWrapper = new PluginActivityBinder(BinderConstants.Path.LOADING);
            }
        }
        // The wrapper is logged before returning, so a null result for an unrecognised type shows
        // up in the log.
        Log.d(TAG, "wrapper = "+iBinderWrapper);
        return iBinderWrapper;
    }
}
