package com.norlelor.video.lib.share.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opening and leaving the app's pages, with the page transition.
 */
public class PageIOUtils {

    /** Starts the page of the intent; from a context that is no activity, in a new task. */
    public static void activityIn(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /** Closes the page with the leaving transition. */
    public static void activityOut(Activity activity) {
        activity.finish();
        activityOutAnim(activity);
    }

    public static void activityOutAnim(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
