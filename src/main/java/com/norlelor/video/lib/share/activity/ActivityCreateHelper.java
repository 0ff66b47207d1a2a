package com.norlelor.video.lib.share.activity;

import android.app.Activity;

import com.norlelor.video.lib.share.common.activity.ActivityStateHelper;

/**
 * The create step of a page that is not a QBaseActivity (the home's proxy): the page is tracked
 * with the app's other activities, as QBaseActivity.onCreate does for its own.
 */
public class ActivityCreateHelper {
    public static void onActivityCreate(Activity activity) {
        ActivityStateHelper.getInstance().addActivity(activity);
    }
}
