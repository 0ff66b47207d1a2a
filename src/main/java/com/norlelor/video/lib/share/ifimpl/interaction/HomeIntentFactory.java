package com.norlelor.video.lib.share.ifimpl.interaction;

import android.content.Context;
import android.content.Intent;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

/**
 * The intent that opens the home (the app's launcher activity); callers add the target tab
 * ("home_target_page") and flags.
 */
public class HomeIntentFactory {
    private static final String HOME_ACTIVITY = "com.norlelor.video.app.epg.HomeActivity";

    public static Intent createHomeIntent() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(context.getPackageName(), HOME_ACTIVITY);
        return intent;
    }
}
