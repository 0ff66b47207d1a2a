package com.norlelor.video.app;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

/**
 * Hands out the application's context (the one the host set on AppRuntimeEnv at start), e.g. as the
 * player SDK's plugin context when the SDK is built into the app.
 */
public class GalaAppHolder {
    private static final GalaAppHolder sInstance = new GalaAppHolder();

    public static GalaAppHolder getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return AppRuntimeEnv.get().getApplicationContext();
    }
}
