/*
 * Keeps the application Context and values derived from it in static fields, for code that has no
 * Context at hand. init must run first: it stores the context and sets the scale to screen width
 * divided by 1920, e.g. 3840 px gives 2.0, and until then getScale returns 0. Before init,
 * getContext throws only in debug mode and otherwise returns null, so getResource and
 * getPackageName then fail with a NullPointerException.
 */
package com.norlelor.tileui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.norlelor.tileui.protocol.ITypefaceProvider;

public class GhostCtx {
    private static Context sContext;
    private static float sScale;
    private static String sPackageName;

    private static ITypefaceProvider sTypefaceProvider;

    public static Context getContext() {
        if (sContext == null && Config.isDebug()) {
            throw new IllegalStateException("sContext is null, call init(appContext) in onCreate() of application before use GhostCtx");
        }
        return sContext;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(sPackageName)) {
            // The package name is cached after the first non-empty result, so later calls skip the
            // Context lookup.
            sPackageName = getContext().getPackageName();
        }
        return sPackageName;
    }

    public static Resources getResource() {
        return getContext().getResources();
    }

    public static float getScale() {
        return sScale;
    }

    public static ITypefaceProvider getTypefaceProvider() {
        return sTypefaceProvider;
    }

    public static void init(Context context) {
        GhostCtx.sContext = context;
        sScale = (float) getResource().getDisplayMetrics().widthPixels / Config.SCREEN_WIDTH;
    }

    public static void setTypefaceProvider(ITypefaceProvider provider) {
        sTypefaceProvider = provider;
    }
}
