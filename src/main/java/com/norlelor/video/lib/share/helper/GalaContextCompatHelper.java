package com.norlelor.video.lib.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the activity behind a context that views and dialogs were given (it may be wrapped).
 */
public class GalaContextCompatHelper {

    /** The activity the context is or wraps, or null when it belongs to none. */
    public static Activity toActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /** True when the context's activity is finishing or gone. */
    public static boolean isFinishing(Context context) {
        Activity activity = toActivity(context);
        return activity == null || activity.isFinishing();
    }
}
