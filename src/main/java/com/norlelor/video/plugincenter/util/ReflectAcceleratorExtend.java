/*
 * Reaches into Android framework fields by reflection to reset a context's theme and to point an
 * Activity at the application's Resources. The two theme methods set a private mTheme field to
 * null and rethrow any failure as IllegalStateException. updateResources instead replaces
 * mResources on both the base context and the Activity, and it only logs failures.
 */
package com.norlelor.video.plugincenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.norlelor.basecore.utils.PluginDebugLog;

import java.lang.reflect.Field;

public class ReflectAcceleratorExtend {
    private static final String TAG = "BussinessReflector";
    /**
     * Filled on the first call, so later calls skip the Class.forName lookup.
     */
    private static Class sContextImplClass;

    public void setNullThemeToContextImpl(Context context) {
        try {
            if(sContextImplClass == null) {
                sContextImplClass = Class.forName("android.app.ContextImpl");
            }
            Field declaredField = sContextImplClass.getDeclaredField("mTheme");
            declaredField.setAccessible(true);
            // The context must be a ContextImpl instance; otherwise Field.set throws, and the
            // caller gets an IllegalStateException.
            declaredField.set(context, null);
        } catch (Throwable th) {
            throw new IllegalStateException(th);
        }
    }

    public void setNullThemeToContextThemeWrapper(Context context) {
        try {
            Field declaredField = ContextThemeWrapper.class.getDeclaredField("mTheme");
            declaredField.setAccessible(true);
            // Works on any ContextThemeWrapper subclass, such as an Activity, because the field is
            // declared on ContextThemeWrapper itself.
            declaredField.set(context, null);
        } catch (Throwable th) {
            throw new IllegalStateException(th);
        }
    }

    public void updateResources(Activity activity) {
        Resources resources = activity.getApplication().getResources();
        Log.d(TAG, "resources = " + resources);
        Class contextImpl = activity.getBaseContext().getClass();
        Log.d(TAG, "contextImpl = " + contextImpl);
        try {
            // getDeclaredField only sees fields declared by the exact runtime class of the base
            // context, so if that class does not declare mResources the lookup throws and the
            // catch below logs it.
            Field declaredField = contextImpl.getDeclaredField("mResources");
            declaredField.setAccessible(true);
            declaredField.set(activity.getBaseContext(), resources);
            // The Activity keeps its own Resources reference in ContextThemeWrapper, so it is
            // replaced too; otherwise the Activity would keep its previous Resources.
            Field declaredField2 = ContextThemeWrapper.class.getDeclaredField("mResources");
            declaredField2.setAccessible(true);
            declaredField2.set(activity, resources);
        } catch (Exception e) {
            PluginDebugLog.error(TAG, "attachBaseContext", e);
        }
    }
}
